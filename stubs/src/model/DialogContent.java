/*
 * Stand-in for the dialog library's content model (library not identifiable): the message.
 */
package model;

public class DialogContent {

    public static class DialogMessageBuilder {

        public final String message;

        public DialogMessageBuilder(String message) {
            this.message = message;
        }
    }
}
