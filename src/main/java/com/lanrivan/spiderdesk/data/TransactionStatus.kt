/*
 * Lists the three states a transaction can be in: succeeded, failed or pending.
 */
package com.lanrivan.spiderdesk.data

enum class TransactionStatus {
    SUCCESS,
    FAILED,
    PENDING
}
