/*
 * Checks the order in which toStringValue picks text: a StringValue given to the exception comes
 * first, then the string resource for a known code, then the server message, then the 9999
 * unknown-error resource. message keeps the server text even when a resource is chosen.
 * getGoogleIapCode turns billing response codes into 2001 to 2011, and -2 gives 2008.
 */
package com.pribenia.sdk.exception

import com.pribenia.sdk.R
import com.pribenia.sdk.presentation.util.StringValue
import org.junit.Assert.assertEquals
import org.junit.Test

class MegaExceptionTest {

    /**
     * Casts to StringResource, so it only suits cases where a resource is expected.
     */
    private fun resId(e: MegaException) = (e.toStringValue() as StringValue.StringResource).resId

    @Test
    fun toStringValuePrefersGivenTextThenCodeStringThenServerMessage() {
        assertEquals(StringValue.DynamicString("given"), MegaException(101, StringValue.DynamicString("given")).toStringValue())
        assertEquals(R.string.error_account_not_found_101, resId(MegaException(101, "server text")))
        assertEquals(StringValue.DynamicString("server text"), MegaException(4242, "server text").toStringValue())
        assertEquals(R.string.error_unknown_9999, resId(MegaException(4242)))
        assertEquals("server text", MegaException(101, "server text").message)
    }

    @Test
    fun googleBillingCodesMapTo2001To2011AndOthersTo2008() {
        assertEquals(2001, MegaException.getGoogleIapCode(1))   // USER_CANCELED
        assertEquals(2002, MegaException.getGoogleIapCode(-3))  // SERVICE_TIMEOUT
        assertEquals(2011, MegaException.getGoogleIapCode(12))  // NETWORK_ERROR
        assertEquals(2008, MegaException.getGoogleIapCode(-2))  // FEATURE_NOT_SUPPORTED
    }
}
