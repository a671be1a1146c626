/*
 * Catalogue of cipher transformations, each constant naming an algorithm, a chaining mode and a
 * padding, mirroring the slash-separated transformation strings of the Java Cryptography
 * Architecture such as the ones passed to Cipher.getInstance. Constant names follow
 * ALGORITHM_MODE_PADDING, and the three nested enums supply the parts: Algorithm and Padding pass
 * their JCA spellings to their constructors, while ChainMode has no string and is known only by
 * its constant names. Not every algorithm gets every mode: AES, Blowfish, DES and DESede get the
 * full grid of six modes and three paddings, while AES128, AES256, ARC4, ChaCha20 and RSA get
 * smaller sets.
 */
package com.raltavan.bledevices;

/**
 * Cipher transformations parameter JCA definition.
 */
public enum CipherTransformation {

    /**
     * Plain AES gets every pairing of the six classic modes with ISO 10126, no padding and PKCS#5,
     * in groups of three per mode; Blowfish repeats the same grid below.
     */
    AES_CBC_IS10126(Algorithm.AES, ChainMode.CBC, Padding.ISO10126),
    AES_CBC_NO(Algorithm.AES, ChainMode.CBC, Padding.NO),
    AES_CBC_PKCS5(Algorithm.AES, ChainMode.CBC, Padding.PKCS5),

    AES_CFB_IS10126(Algorithm.AES, ChainMode.CFB, Padding.ISO10126),
    AES_CFB_NO(Algorithm.AES, ChainMode.CFB, Padding.NO),
    AES_CFB_PKCS5(Algorithm.AES, ChainMode.CFB, Padding.PKCS5),

    AES_CTR_IS10126(Algorithm.AES, ChainMode.CTR, Padding.ISO10126),
    AES_CTR_NO(Algorithm.AES, ChainMode.CTR, Padding.NO),
    AES_CTR_PKCS5(Algorithm.AES, ChainMode.CTR, Padding.PKCS5),

    AES_CTS_IS10126(Algorithm.AES, ChainMode.CTS, Padding.ISO10126),
    AES_CTS_NO(Algorithm.AES, ChainMode.CTS, Padding.NO),
    AES_CTS_PKCS5(Algorithm.AES, ChainMode.CTS, Padding.PKCS5),

    AES_ECB_IS10126(Algorithm.AES, ChainMode.ECB, Padding.ISO10126),
    AES_ECB_NO(Algorithm.AES, ChainMode.ECB, Padding.NO),
    AES_ECB_PKCS5(Algorithm.AES, ChainMode.ECB, Padding.PKCS5),

    AES_OFB_IS10126(Algorithm.AES, ChainMode.OFB, Padding.ISO10126),
    AES_OFB_NO(Algorithm.AES, ChainMode.OFB, Padding.NO),
    AES_OFB_PKCS5(Algorithm.AES, ChainMode.OFB, Padding.PKCS5),

    /**
     * GCM appears only with NoPadding, because GCM is an authenticated counter-based mode that
     * needs no block padding.
     */
    AES_GCM_NO(Algorithm.AES, ChainMode.GCM, Padding.NO),

    /**
     * AES128 ciphering hint
     */

    AES128_CBC_NO(Algorithm.AES_128, ChainMode.CBC, Padding.NO),
    /**
     * The key-size-specific AES variants get only CBC, ECB and GCM, and GCM again only without
     * padding.
     */
    AES128_CBC_PKCS5(Algorithm.AES_128, ChainMode.CBC, Padding.PKCS5),

    AES128_ECB_NO(Algorithm.AES_128, ChainMode.ECB, Padding.NO),
    AES128_ECB_PKCS5(Algorithm.AES_128, ChainMode.ECB, Padding.PKCS5),

    AES128_GCM_NO(Algorithm.AES_128, ChainMode.GCM, Padding.NO),

    /**
     * AES256 ciphering hint
     */

    AES256_CBC_NO(Algorithm.AES_256, ChainMode.CBC, Padding.NO),
    AES256_CBC_PKCS5(Algorithm.AES_256, ChainMode.CBC, Padding.PKCS5),

    AES256_ECB_NO(Algorithm.AES_256, ChainMode.ECB, Padding.NO),
    AES256_ECB_PKCS5(Algorithm.AES_256, ChainMode.ECB, Padding.PKCS5),

    AES256_GCM_NO(Algorithm.AES_256, ChainMode.GCM, Padding.NO),

    /**
     * ARC4 ciphering hint
     */

    ARC4_ECB_NO(Algorithm.ARC4, ChainMode.ECB, Padding.NO),
    /**
     * ARC4 is a stream cipher, so no padding is offered; it is listed both under ECB and under
     * NONE.
     */
    ARC4_NONE_NO(Algorithm.ARC4, ChainMode.NONE, Padding.NO),

    /**
     * BLOWFISH ciphering hint
     */

    BLOWFISH_CBC_ISO10126(Algorithm.BLOWFISH, ChainMode.CBC, Padding.ISO10126),
    BLOWFISH_CBC_NO(Algorithm.BLOWFISH, ChainMode.CBC, Padding.NO),
    BLOWFISH_CBC_PKCS5(Algorithm.BLOWFISH, ChainMode.CBC, Padding.PKCS5),

    BLOWFISH_CFB_ISO10126(Algorithm.BLOWFISH, ChainMode.CFB, Padding.ISO10126),
    BLOWFISH_CFB_NO(Algorithm.BLOWFISH, ChainMode.CFB, Padding.NO),
    BLOWFISH_CFB_PKCS5(Algorithm.BLOWFISH, ChainMode.CFB, Padding.PKCS5),

    BLOWFISH_CTR_ISO10126(Algorithm.BLOWFISH, ChainMode.CTR, Padding.ISO10126),
    BLOWFISH_CTR_NO(Algorithm.BLOWFISH, ChainMode.CTR, Padding.NO),
    BLOWFISH_CTR_PKCS5(Algorithm.BLOWFISH, ChainMode.CTR, Padding.PKCS5),

    BLOWFISH_CTS_ISO10126(Algorithm.BLOWFISH, ChainMode.CTS, Padding.ISO10126),
    BLOWFISH_CTS_NO(Algorithm.BLOWFISH, ChainMode.CTS, Padding.NO),
    BLOWFISH_CTS_PKCS5(Algorithm.BLOWFISH, ChainMode.CTS, Padding.PKCS5),

    BLOWFISH_ECB_ISO10126(Algorithm.BLOWFISH, ChainMode.ECB, Padding.ISO10126),
    BLOWFISH_ECB_NO(Algorithm.BLOWFISH, ChainMode.ECB, Padding.NO),
    BLOWFISH_ECB_PKCS5(Algorithm.BLOWFISH, ChainMode.ECB, Padding.PKCS5),

    BLOWFISH_OFB_ISO10126(Algorithm.BLOWFISH, ChainMode.OFB, Padding.ISO10126),
    BLOWFISH_OFB_NO(Algorithm.BLOWFISH, ChainMode.OFB, Padding.NO),
    BLOWFISH_OFB_PKCS5(Algorithm.BLOWFISH, ChainMode.OFB, Padding.PKCS5),

    /**
     * CHA_CHA20 ciphering hint
     */

    CHACHA20_NONE_NO(Algorithm.CHA_CHA20, ChainMode.NONE, Padding.NO),
    /**
     * ChaCha20 runs either on its own or with Poly1305 as the chain mode, and both forms go
     * without padding, as stream constructions.
     */
    CHACHA20_POLY1305_NO(Algorithm.CHA_CHA20, ChainMode.Poly1305, Padding.NO),

    /**
     * DES ciphering hint
     */

    DES_CBC_ISO10126(Algorithm.DES, ChainMode.CBC, Padding.ISO10126),
    /**
     * The DES and DESede groups are ordered by padding rather than by mode: all six modes with ISO
     * 10126, then all six without padding, then all six with PKCS#5.
     */
    DES_CFB_ISO10126(Algorithm.DES, ChainMode.CFB, Padding.ISO10126),
    DES_CTR_ISO10126(Algorithm.DES, ChainMode.CTR, Padding.ISO10126),
    DES_CTS_ISO10126(Algorithm.DES, ChainMode.CTS, Padding.ISO10126),
    DES_ECB_ISO10126(Algorithm.DES, ChainMode.ECB, Padding.ISO10126),
    DES_OFB_ISO10126(Algorithm.DES, ChainMode.OFB, Padding.ISO10126),

    DES_CBC_NO(Algorithm.DES, ChainMode.CBC, Padding.NO),
    DES_CFB_NO(Algorithm.DES, ChainMode.CFB, Padding.NO),
    DES_CTR_NO(Algorithm.DES, ChainMode.CTR, Padding.NO),
    DES_CTS_NO(Algorithm.DES, ChainMode.CTS, Padding.NO),
    DES_ECB_NO(Algorithm.DES, ChainMode.ECB, Padding.NO),
    DES_OFB_NO(Algorithm.DES, ChainMode.OFB, Padding.NO),

    DES_CBC_PKCS5(Algorithm.DES, ChainMode.CBC, Padding.PKCS5),
    DES_CFB_PKCS5(Algorithm.DES, ChainMode.CFB, Padding.PKCS5),
    DES_CTR_PKCS5(Algorithm.DES, ChainMode.CTR, Padding.PKCS5),
    DES_CTS_PKCS5(Algorithm.DES, ChainMode.CTS, Padding.PKCS5),
    DES_ECB_PKCS5(Algorithm.DES, ChainMode.ECB, Padding.PKCS5),
    DES_OFB_PKCS5(Algorithm.DES, ChainMode.OFB, Padding.PKCS5),

    /**
     * DES_EDE ciphering hint
     */

    DESEDE_CBC_ISO10126(Algorithm.DES_EDE, ChainMode.CBC, Padding.ISO10126),
    DESEDE_CFB_ISO10126(Algorithm.DES_EDE, ChainMode.CFB, Padding.ISO10126),
    DESEDE_CTR_ISO10126(Algorithm.DES_EDE, ChainMode.CTR, Padding.ISO10126),
    DESEDE_CTS_ISO10126(Algorithm.DES_EDE, ChainMode.CTS, Padding.ISO10126),
    DESEDE_ECB_ISO10126(Algorithm.DES_EDE, ChainMode.ECB, Padding.ISO10126),
    DESEDE_OFB_ISO10126(Algorithm.DES_EDE, ChainMode.OFB, Padding.ISO10126),

    DESEDE_CBC_NO(Algorithm.DES_EDE, ChainMode.CBC, Padding.NO),
    DESEDE_CFB_NO(Algorithm.DES_EDE, ChainMode.CFB, Padding.NO),
    DESEDE_CTR_NO(Algorithm.DES_EDE, ChainMode.CTR, Padding.NO),
    DESEDE_CTS_NO(Algorithm.DES_EDE, ChainMode.CTS, Padding.NO),
    DESEDE_ECB_NO(Algorithm.DES_EDE, ChainMode.ECB, Padding.NO),
    DESEDE_OFB_NO(Algorithm.DES_EDE, ChainMode.OFB, Padding.NO),

    DESEDE_CBC_PKCS5(Algorithm.DES_EDE, ChainMode.CBC, Padding.PKCS5),
    DESEDE_CFB_PKCS5(Algorithm.DES_EDE, ChainMode.CFB, Padding.PKCS5),
    DESEDE_CTR_PKCS5(Algorithm.DES_EDE, ChainMode.CTR, Padding.PKCS5),
    DESEDE_CTS_PKCS5(Algorithm.DES_EDE, ChainMode.CTS, Padding.PKCS5),
    DESEDE_ECB_PKCS5(Algorithm.DES_EDE, ChainMode.ECB, Padding.PKCS5),
    DESEDE_OFB_PKCS5(Algorithm.DES_EDE, ChainMode.OFB, Padding.PKCS5),

    /**
     * RSA ciphering hint
     */

    RSA_ECB_NO(Algorithm.RSA, ChainMode.ECB, Padding.NO),
    /**
     * RSA encrypts a single block, so its mode is only ECB or NONE, and the real choice lies in
     * the padding: none, PKCS#1 v1.5 or OAEP.
     */
    RSA_ECB_OAEP(Algorithm.RSA, ChainMode.ECB, Padding.OAEP),
    RSA_ECB_PKCS1(Algorithm.RSA, ChainMode.ECB, Padding.PKCS1),
    RSA_NONE_NO(Algorithm.RSA, ChainMode.NONE, Padding.NO),
    RSA_NONE_OAEP(Algorithm.RSA, ChainMode.NONE, Padding.OAEP),
    RSA_NONE_PKCS1(Algorithm.RSA, ChainMode.NONE, Padding.PKCS1),
    /**
     * The OAEP variants fix the digest used with MGF1; the SHA256 constant takes
     * OAEP_WITH_SHA2_AND_MGF1, whose string names SHA-256.
     */
    RSA_NONE_OAEP_SHA1(Algorithm.RSA, ChainMode.NONE, Padding.OAEP_WITH_SHA1_AND_MGF1),
    RSA_NONE_OAEP_SHA256(Algorithm.RSA, ChainMode.NONE, Padding.OAEP_WITH_SHA2_AND_MGF1),
    RSA_NONE_OAEP_SHA224(Algorithm.RSA, ChainMode.NONE, Padding.OAEP_WITH_SHA224_AND_MGF1),
    RSA_NONE_OAEP_SHA384(Algorithm.RSA, ChainMode.NONE, Padding.OAEP_WITH_SHA384_AND_MGF1),
    RSA_NONE_OAEP_SHA512(Algorithm.RSA, ChainMode.NONE, Padding.OAEP_WITH_SHA512_AND_MGF1);

    CipherTransformation(Algorithm algorithm, ChainMode mode, Padding padding) {

    }

    /**
     * Ciphering algorithm.
     */
    public enum Algorithm {

        /**
         * The constructor argument is the algorithm string; AES_128 and AES_256 pass their own
         * constant names rather than plain AES.
         */
        AES("AES"), AES_128("AES_128"), AES_256("AES_256"),
        ARC4("ARC4"),
        CHA_CHA20("ChaCha20"),
        BLOWFISH("BLOWFISH"),
        /**
         * Triple DES is spelled DESede, its JCA standard name.
         */
        DES("DES"), DES_EDE("DESede"),
        RSA("RSA");

        Algorithm(String arg) {

        }
    }

    /**
     * Mode of chaining.
     */
    public enum ChainMode {
        /**
         * Unlike its siblings this enum carries no string, so a mode's text form is its constant
         * name, including the mixed-case Poly1305; NONE stands for algorithms used without a
         * chaining mode.
         */
        CBC, CFB, CTR, CTS, ECB, GCM, OFB, Poly1305, NONE
    }

    /**
     * Padding elements.
     */
    public enum Padding {
        /**
         * Each string is the JCA padding name, ending in Padding, such as PKCS5Padding or
         * NoPadding.
         */
        ISO10126("ISO10126Padding"),
        NO("NoPadding"),
        OAEP("OAEPPadding"),
        OAEP_WITH_SHA1_AND_MGF1("OAEPwithSHA-1andMGF1Padding"),
        OAEP_WITH_SHA2_AND_MGF1("OAEPwithSHA-256andMGF1Padding"),
        OAEP_WITH_SHA224_AND_MGF1("OAEPwithSHA-224andMGF1Padding"),
        OAEP_WITH_SHA384_AND_MGF1("OAEPwithSHA-384andMGF1Padding"),
        OAEP_WITH_SHA512_AND_MGF1("OAEPwithSHA-512andMGF1Padding"),
        PKCS1("PKCS1Padding"),
        PKCS5("PKCS5Padding");

        Padding(String arg) {

        }
    }
}
