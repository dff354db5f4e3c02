/*
 * A feedback answer that adds no members to BaseResult.
 */
package com.telmerex.locker.api.dtd;

public class SendFeedbackResult extends BaseResult {
}
