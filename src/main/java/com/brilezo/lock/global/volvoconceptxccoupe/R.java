package com.brilezo.lock.global.volvoconceptxccoupe;

public final class R {

}
