package com.taldetra.mob.android.scheduler.analytics;

import java.io.ByteArrayOutputStream;

/**
 * The byte buffer HttpUtils reads a response body into.
 */
public class FastByteArrayOutputStream extends ByteArrayOutputStream {
}
