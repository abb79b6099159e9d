/*
 * Declares an empty final class that has no fields, methods or other members.
 */
package jp.caltabex.virtualtenho_g;

public final class ActivityHistory$IconImageAdapter$$ExternalSyntheticApiModelOutline0 {}
