/*
 * Static slot for the submission server's Retrofit instance, null until first assigned.
 */
package submission;

import retrofit2.Retrofit;

/**
 * Holds the Retrofit client of the submission server, built once by its first caller.
 */
public class ApiClient {
    public static Retrofit retrofit;
}
