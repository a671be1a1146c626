package com.beltetia.mobile.mwallet.service.api.authentication

interface ChallengeService
