package com.lanreza.classcheck.helperClasses;

import com.lanreza.classcheck.models.Student;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds the one HTTP client of the app. Every request it sends carries the signed-in student's
 * login id and password, read when the request is sent, so a changed password applies at once.
 */
public class AuthHttpClientProvider {

    private static AuthHttpClientProvider instance;

    private final OkHttpClient sharedClient;

    private AuthHttpClientProvider() {
        sharedClient = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Student student = Student.getInstance();

                if (student.getLoginId() != null && student.getPassword() != null) {
                    request = request.newBuilder()
                            .header("Authorization", Credentials.basic(student.getLoginId(), student.getPassword()))
                            .build();
                }
                return chain.proceed(request);
            }
        }).build();
    }

    public static synchronized AuthHttpClientProvider getInstance() {
        if (instance == null) {
            instance = new AuthHttpClientProvider();
        }
        return instance;
    }

    public OkHttpClient getSharedClient() {
        return sharedClient;
    }
}
