// Stand-in of the AWS SDK core's Region (aws-android-sdk-core): a region that clients are set to.
package com.amazonaws.regions;

public final class Region {
    private final Regions region;

    private Region(Regions region) {
        this.region = region;
    }

    public static Region getRegion(Regions region) {
        return new Region(region);
    }

    public String getName() {
        return region.getName();
    }
}
