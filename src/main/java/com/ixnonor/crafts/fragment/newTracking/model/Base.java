package com.ixnonor.crafts.fragment.newTracking.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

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
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Base)) {
            return false;
        }
        Base baseVar = (Base) obj;
        if (!(this.version == baseVar.version) || !Intrinsics.areEqual(this.home, baseVar.home)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int i = this.version * 31;
        Home home2 = this.home;
        return i + (home2 != null ? home2.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "Base(version=" + this.version + ", home=" + this.home + ")";
    }
}
