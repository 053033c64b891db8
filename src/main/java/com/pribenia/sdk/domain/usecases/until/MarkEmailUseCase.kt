/*
 * Masks the local part of an email address, keeping the domain from "@" onward unchanged.
 */
package com.pribenia.sdk.domain.usecases.until

class MarkEmailUseCase {

    fun execute(email: String): String {
        val atIndex = email.indexOf("@")
        if (atIndex == -1) return email // Không hợp lệ, trả về gốc
        // Reaching here means "@" is at index 0, so there is no name to mask.
        if (atIndex < 1) return email // Tên quá ngắn

        val namePart = email.substring(0, atIndex)
        val domainPart = email.substring(atIndex)

        val maskedName = when (namePart.length) {
            1 -> "*"
            2 -> "${namePart[0]}*"
            3 -> "${namePart[0]}*${namePart[2]}"
            else -> {
                val first2 = namePart.take(2)
                val last1 = namePart.last()
                first2 + "*".repeat(namePart.length - 3) + last1
            }
        }

        return maskedName + domainPart
    }
}
