/*
 * Callable group of the card middleware's embedding: 2 lists the readers of an environment as the
 * local card service reports them.
 */
package com.google.firebase.concurrent;

import com.fenlelia.scmapi.SCMEnvironment;
import com.fenlelia.scmapi.http.HttpClient;

import java.util.concurrent.Callable;

import org.json.JSONArray;

public final class ReaderListCallable implements Callable<Object> {
    private final int id;
    private final Object target;

    public ReaderListCallable(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    @Override
    public Object call() throws Exception {
        if (id != 2) return null;
        SCMEnvironment environment = (SCMEnvironment) target;
        return new JSONArray(HttpClient.request(environment.getReaderIndex(), "/dyn/get_readers?env=", environment.getName(), true));
    }
}
