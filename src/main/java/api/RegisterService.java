/*
 * Retrofit declaration for the multipart register call, whose reply converts to RegisterResponse.
 */
package api;

import db.RegisterResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The register request: the optional photo and the form fields as multipart parts.
 */
public interface RegisterService {
    /**
     * The image part has no name in its annotation, so the MultipartBody.Part passed in must carry
     * its own form-data name and filename.
     */
    @Multipart
    @POST("register_user")
    Call<RegisterResponse> registerUser(@Part MultipartBody.Part userImage,
                                        @Part("name") RequestBody name,
                                        @Part("phone") RequestBody phone,
                                        @Part("email") RequestBody email);
}
