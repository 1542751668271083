/*
 * Empty model class kept from ProGuard removal; it has no fields.
 */
package com.ixnonor.crafts.fragment.newTracking.model;

import proguard.annotation.Keep;

@Keep
public final class StoryModel {
}
