/*
 * Wraps a certificate object stored on a token and fetches its X.509 form from the backend on
 * demand through the export endpoint.
 */
package com.fenlelia.scmapi;

import com.fenlelia.scmapi.http.HttpClient;

import java.security.cert.X509Certificate;

import org.json.JSONObject;

public class Certificate extends TokenObject {

    public Certificate(JSONObject json, Token token) throws SCMException {
        super(json, token);
    }

    /**
     * Returns the X.509 certificate as a Java certificate object
     *
     * @return The X.509 certificate
     * @throws SCMException thrown on backend error
     */
    public final X509Certificate getCertificate() throws SCMException {
        // The query is the environment name, the object handle and format=PEM, appended to the
        // export_object path. SCMException passes through unchanged, and any other failure is
        // wrapped as a communication error.
        SCMEnvironment env = token.getReader().getEnvironment();
        StringBuilder params = new StringBuilder();
        params.append(env.getName());
        params.append("&object=").append(this.handle);
        params.append("&format=PEM");
        try {
            return Util.parseCertificate(HttpClient.request(env.getReaderIndex(), "/dyn/export_object?env=", params.toString(), true));
        } catch (SCMException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new SCMException("SCWS communication error", ex);
        }
    }
}
