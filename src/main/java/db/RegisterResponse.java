/*
 * Mutable holder whose two public fields are filled from the reply's status and message.
 */
package db;

/**
 * The server's answer to the register request: "success" or another status, and a message to show.
 */
public class RegisterResponse {
    public String status;
    public String message;
}
