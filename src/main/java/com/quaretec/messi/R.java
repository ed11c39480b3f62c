package com.quaretec.messi;

public final class R {
}
