package billing;

/** Billing term of a product; the value is its length in months, 0 for a one-time (lifetime) product. */
public enum ProductTimeUnit {
    NONE(0),
    MONTH(1),
    QUARTER(3),
    YEAR(12);

    private final int value;

    ProductTimeUnit(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
