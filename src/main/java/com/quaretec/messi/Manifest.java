package com.quaretec.messi;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
}
