// Stand-in for the client class ("ak") of the app's bundled HTTP client (obfuscated names). It
// hands every call on to the real com.squareup.okhttp.OkHttpClient (okhttp 2.7.5) and runs the
// interceptors of u() around it.
package com.b.a;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ak {
    private final OkHttpClient client = new OkHttpClient();
    private final List<af> interceptors = new ArrayList<af>();

    public ak() {
        // One OkHttp interceptor runs this client's own interceptors, in list order.
        client.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                ao request = new ao(chain.request());
                return new Link(0, chain, request).a(request).response;
            }
        });
    }

    /** The interceptors every request of this client passes, in order; add to it. */
    public List<af> u() {
        return interceptors;
    }

    /**
     * GETs the URL through the interceptors and returns the body. Used by the image loader
     * stand-in (com.a.a). A status outside 2xx is an IOException.
     */
    public byte[] get(String url) throws IOException {
        Response response = client.newCall(new Request.Builder().url(url).build()).execute();
        if (!response.isSuccessful()) {
            response.body().close();
            throw new IOException("HTTP " + response.code() + " for " + url);
        }
        return response.body().bytes();
    }

    private class Link implements ag {
        private final int index;
        private final Interceptor.Chain okChain;
        private final ao request;

        Link(int index, Interceptor.Chain okChain, ao request) {
            this.index = index;
            this.okChain = okChain;
            this.request = request;
        }

        @Override
        public ao a() {
            return request;
        }

        @Override
        public at a(ao request) throws IOException {
            if (index < interceptors.size()) {
                return interceptors.get(index).a(new Link(index + 1, okChain, request));
            }
            return new at(okChain.proceed(request.request));
        }
    }
}
