/*
 * Gson model for an answer holding a version number and a home object; @Keep stops ProGuard from
 * removing or renaming it.
 */
package com.ixnonor.crafts.fragment.newTracking.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import proguard.annotation.Keep;

import unnamed.Home;

@Keep
public final class Base {

    @SerializedName("version")
    private int version;
    @SerializedName("home")
    private Home home;
    
    public final Home getHome() {
        return this.home;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Base)) {
            return false;
        }
        Base base = (Base) other;
        if (this.version != base.version || !Objects.equals(this.home, base.home)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines both fields that equals compares: version 2 with a null home hashes to 62.
        return this.version * 31 + (this.home != null ? this.home.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "Base(version=" + this.version + ", home=" + this.home + ")";
    }
}
