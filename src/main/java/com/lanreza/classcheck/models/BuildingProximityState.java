/*
 * Whether the device is known to be inside or outside a building's region, each state with an
 * integer code.
 */
package com.lanreza.classcheck.models;

public enum BuildingProximityState {
        BuildingProximityStateUnknown(-1), // initial state to be used
        BuildingProximityStateOutsideRegion(0),
        BuildingProximityStateInsideRegion(1),
        ;


        private int value;

        BuildingProximityState(int value) {
            this.value = value;
        }
}
