/*
 * Stand-in for the dialog library's action type (library not identifiable): what a dialog button
 * hands to its listener.
 */
package action;

public interface Action {
}
