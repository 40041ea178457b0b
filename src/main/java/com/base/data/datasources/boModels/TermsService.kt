package com.base.data.datasources.boModels

/** The terms-of-service part of the back office's user data (UserInfoV2); no caller reads its content. */
class TermsService
