package fr.cynenex.scanmycar.plugin;

/**
 * Steering side of a vehicle: DAG left-hand drive, DAD right-hand drive, DEFAULT when unknown.
 */
public enum VehicleDirection {
    DAG("DAG"),
    DAD("DAD"),
    DEFAULT("default");

    private final String direction;

    VehicleDirection(String direction) {
        this.direction = direction;
    }

    public String getDirection() {
        return direction;
    }

    /**
     * "dag" or "DAG" gives DAG, likewise DAD; anything else, null included, gives DEFAULT.
     */
    public static VehicleDirection getEnumByString(String direction) {
        for (VehicleDirection value : values()) {
            if (value.direction.equalsIgnoreCase(direction)) {
                return value;
            }
        }
        return DEFAULT;
    }
}
