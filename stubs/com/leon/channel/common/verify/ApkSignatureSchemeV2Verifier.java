// Stand-in for the channel library's signature verifier: only its "no signing block" exception is used.
package com.leon.channel.common.verify;

public class ApkSignatureSchemeV2Verifier {
    public static class SignatureNotFoundException extends Exception {
        public SignatureNotFoundException(String message) {
            super(message);
        }
    }
}
