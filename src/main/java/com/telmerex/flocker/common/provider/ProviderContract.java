/*
 * Publishes one constant: the content URI for this provider's authority.
 */
package com.telmerex.flocker.common.provider;

import android.net.Uri;

public final class ProviderContract {

    public static final Uri contentUri = Uri
            .parse("content://com.brilezo.lock.global.volvoconceptxccoupe");

}
