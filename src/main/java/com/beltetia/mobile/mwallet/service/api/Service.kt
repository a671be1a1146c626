/*
 * Describes each remote API the wallet calls as a Service subtype that holds a Retrofit interface
 * class, a base URL and a bit-flag configuration. The constructor decodes the flags once into
 * useCookies and pinCertificates. createApi later combines those flags with the certificate hashes
 * that getCertHashes finds for the same base URL, then hands everything to
 * INRetrofitServiceGenerator. Each nested subclass holds one preconfigured singleton in its
 * companion, so callers pick an instance and call createApi with a Context and an optional
 * timeout. The two activation variants differ only in whether cookies are used, and the two
 * container-key variants differ the same way.
 */
package com.beltetia.mobile.mwallet.service.api

import android.content.Context

import com.beltetia.mobile.incommunication.generator.INRetrofitServiceGenerator
import com.beltetia.mobile.mwallet.BuildConfig
import com.beltetia.mobile.mwallet.service.api.activation.ActivationService
import com.beltetia.mobile.mwallet.service.api.authentication.ChallengeService
import com.beltetia.mobile.mwallet.service.api.container.ContainerKeyService
import com.beltetia.mobile.mwallet.service.api.jwt.JwtService
import com.beltetia.mobile.mwallet.service.api.password.PasswordService
import com.beltetia.mobile.mwallet.service.api.provider.ProviderService
import com.beltetia.mobile.mwallet.service.api.pushtoken.PushTokenService
import com.beltetia.mobile.mwallet.service.api.requirements.RequirementsService
import com.beltetia.mobile.mwallet.service.api.revocation.RevocationService
import com.beltetia.mobile.mwallet.service.api.userinfo.UserInfoService

/**
 * Because the class is sealed, every Service subtype must be declared in this file. The
 * configuration value is only read by init and is not kept as a property.
 */
sealed class Service<T : Any>(
    configuration: Int,
    val serviceClass: Class<T>,
    val baseUrl: String
) {
    /**
     * True when bit 0x4 of configuration is clear; it is passed straight to the service generator.
     */
    val useCookies: Boolean
    /**
     * True when bit 0x8 of configuration is set; it decides whether certificate hashes reach the
     * generator.
     */
    val pinCertificates: Boolean

    init {
        // Bit 4 absent : cookies utilisés ; bit 8 présent : épinglage des certificats
        useCookies = configuration and 0x00000004 == 0
        // Worked values used below: 12 (0b1100) gives useCookies false and pinCertificates true, 8
        // gives useCookies true and pinCertificates true, and 4 gives both false.
        pinCertificates = configuration and 0x00000008 != 0
    }

    /**
     * Builds a new client on every call rather than caching one; timeout may be null and is
     * forwarded unchanged.
     */
    fun createApi(context: Context, timeout: Long?): T {
        // The hashes are looked up even when pinning is off, and in that case they are not used.
        val certHashes = getCertHashes(baseUrl)
        // With pinning on, every hash found for baseUrl is spread into the vararg; with pinning
        // off, an empty array is spread, so no hashes are passed.
        return INRetrofitServiceGenerator.createService(
            serviceClass, context, baseUrl, useCookies, timeout,
            *if (pinCertificates) certHashes else arrayOf()
        )
    }

    /**
     * Configuration 12 means pinned without cookies; ACTIVATION_COOKIE shares the same interface
     * and URL but enables cookies.
     */
    class ACTIVATION(
        configuration: Int,
        serviceClass: Class<ActivationService>,
        baseUrl: String
    ) : Service<ActivationService>(configuration, serviceClass, baseUrl) {
        companion object {
            @JvmField
            val instance: ACTIVATION = ACTIVATION(
                12,
                ActivationService::class.java,
                "https://sc.mconnect.mc/api/"
            )
        }
    }

    /**
     * Configuration 8 keeps the same pinning as ACTIVATION but with cookies enabled.
     */
    class ACTIVATION_COOKIE(
        configuration: Int,
        serviceClass: Class<ActivationService>,
        baseUrl: String
    ) : Service<ActivationService>(configuration, serviceClass, baseUrl) {
        companion object {
            @JvmField
            val instance: ACTIVATION_COOKIE = ACTIVATION_COOKIE(
                8,
                ActivationService::class.java,
                "https://sc.mconnect.mc/api/"
            )
        }
    }

    class CHALLENGE(configuration: Int, serviceClass: Class<ChallengeService>, baseUrl: String) :
        Service<ChallengeService>(configuration, serviceClass, baseUrl) {
        companion object {
            @JvmField
            val instance: CHALLENGE = CHALLENGE(
                8,
                ChallengeService::class.java,
                "https://sc.mconnect.mc/api/"
            )
        }
    }

    class CONTAINER_KEY(
        configuration: Int,
        serviceClass: Class<ContainerKeyService>,
        baseUrl: String
    ) : Service<ContainerKeyService>(configuration, serviceClass, baseUrl) {
        companion object {
            @JvmField
            val instance: CONTAINER_KEY = CONTAINER_KEY(
                12,
                ContainerKeyService::class.java,
                "https://sc.mconnect.mc/api/"
            )
        }
    }

    class CONTAINER_KEY_COOKIE(
        configuration: Int,
        serviceClass: Class<ContainerKeyService>,
        baseUrl: String
    ) : Service<ContainerKeyService>(configuration, serviceClass, baseUrl) {
        companion object {
            @JvmField
            val instance: CONTAINER_KEY_COOKIE = CONTAINER_KEY_COOKIE(
                8,
                ContainerKeyService::class.java,
                "https://sc.mconnect.mc/api/"
            )
        }
    }

    class HTTP

    class JWT(configuration: Int, serviceClass: Class<JwtService>, baseUrl: String) :
        Service<JwtService>(configuration, serviceClass, baseUrl) {
        companion object {
            @JvmField
            val instance: JWT = JWT(
                12,
                JwtService::class.java,
                "https://sc.mconnect.mc/api/",
            )
        }
    }

    class PASSWORD(
        configuration: Int,
        serviceClass: Class<PasswordService>,
        baseUrl: String
    ) : Service<PasswordService>(configuration, serviceClass, baseUrl) {
        companion object {
            @JvmField
            val instance: PASSWORD = PASSWORD(
                8,
                PasswordService::class.java,
                "https://sc.mconnect.mc/api/"
            )
        }
    }

    /**
     * This base URL omits the api path that most services use, so getCertHashes only finds hashes
     * stored under this exact shorter key.
     */
    class PROVIDERS(
        configuration: Int,
        serviceClass: Class<ProviderService>,
        baseUrl: String
    ) : Service<ProviderService>(configuration, serviceClass, baseUrl) {
        companion object {
            @JvmField
            val instance: PROVIDERS = PROVIDERS(
                12,
                ProviderService::class.java,
                "https://sc.mconnect.mc"
            )
        }
    }

    class PUSH_TOKEN(
        configuration: Int,
        serviceClass: Class<PushTokenService>,
        baseUrl: String
    ) : Service<PushTokenService>(configuration, serviceClass, baseUrl) {
        companion object {
            @JvmField
            val instance: PUSH_TOKEN = PUSH_TOKEN(
                12,
                PushTokenService::class.java,
                "https://sc.mconnect.mc/api/"
            )
        }
    }

    /**
     * Configuration 4 turns off both cookies and pinning, so createApi passes no hashes for this
     * service whatever the lookup returns.
     */
    class REQUIREMENTS (
        configuration: Int,
        serviceClass: Class<RequirementsService>,
        baseUrl: String
    ) : Service<RequirementsService>(configuration, serviceClass, baseUrl) {
        companion object {
            @JvmField
            val instance: REQUIREMENTS = REQUIREMENTS(
                4,
                RequirementsService::class.java,
                "https://sc.mconnect.mc"
            )
        }
    }

    class REVOCATION(
        configuration: Int,
        serviceClass: Class<RevocationService>,
        baseUrl: String
    ) : Service<RevocationService>(configuration, serviceClass, baseUrl) {
        companion object {
            @JvmField
            val instance: REVOCATION = REVOCATION(
                8,
                RevocationService::class.java,
                "https://sc.mconnect.mc/api/"
            )
        }
    }

    class USER_INFO(
        configuration: Int,
        serviceClass: Class<UserInfoService>,
        baseUrl: String
    ) : Service<UserInfoService>(configuration, serviceClass, baseUrl) {
        companion object {
            @JvmField
            val instance: USER_INFO = USER_INFO(
                8,
                UserInfoService::class.java,
                "https://sc.mconnect.mc/api/"
            )
        }
    }

    companion object {
        /**
         * Keeps the entries whose key equals url exactly, then flattens their hash collections
         * into one array. A URL that differs even by a trailing slash or a path segment yields an
         * empty array.
         */
        fun getCertHashes(url: String): Array<String> {
            val hashes = BuildConfig.certificatePins.filter { it.key == url }
            return hashes.flatMap { it.value }.toTypedArray()
        }
    }
}
