package com.dranerel;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
