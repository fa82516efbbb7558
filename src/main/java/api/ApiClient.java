/*
 * Static slot for the register server's Retrofit instance, null until first assigned.
 */
package api;

import retrofit2.Retrofit;

/**
 * Holds the Retrofit client of the register server, built once by its first caller.
 */
public class ApiClient {
    public static Retrofit retrofit;
}
