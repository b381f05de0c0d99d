package app.task;

import app.crystal.BigNumber;

/**
 * The class is responsible for the calculation of walking metrics such as speed
 * and energy cost.
 */
public class WalkingMetrics {

    public static final float	FEMALE_STRIDE_FACTOR	= 0.413f;
    public static final float	MALE_STRIDE_FACTOR	= 0.415f;
    public static final float	KM_TO_MILES			= 0.621f;
    public static final float	LB_PER_KG			= 2.2f;
    public static final float	CM_PER_INCH			= 2.54f;

    /**
     * Estimates calories; returns 0 unless the speed is positive.
     * 
     * @param speedInMetersPerSecond
     * @param weightKg
     * @param strideLengthKm
     * @return calories
     */
    public static double calculateCalories(float speedInMetersPerSecond,
            double weightKg, double strideLengthKm) {

        if (!(speedInMetersPerSecond > 0)) {
            return 0;
        }

        // The stride length argument is scaled by KM_TO_MILES, and the result picks the
        // coefficient below.
        double distanceMiles = KM_TO_MILES * strideLengthKm;
        double calories = 0;

        // Below 4 the factor is 0.1, otherwise 0.2. Example: a value of 1 at 1 m/s and 70 kg gives
        // ((3.5 + 2.68) * 70 + 245) / 1000 * 5 ≈ 3.39.
        if (distanceMiles < 4) {
            calories = ((3.5 + distanceMiles * 26.8f * .1f) * (speedInMetersPerSecond * weightKg) + 3.5 * weightKg) / 1000
                    * (5);
        } else {
            calories = ((3.5 + distanceMiles * 26.8f * .2f) * (speedInMetersPerSecond * weightKg) + 3.5 * weightKg) / 1000
                    * (5);
        }

        return calories;

    }

    public static double calculateEnergyCost(double metValue, double weightKg) {
        // Example: MET 3.5 at 70 kg gives 3.5 * 70 * 1.036 = 253.82.
        return metValue * weightKg * 1.036;
    }

    public static double calculatePace(float currentCadence, double averageStrideLength) {
        // A cadence at or below 0.1 returns 0 instead of dividing by a value near zero. Example:
        // stride 750 at cadence 120 gives 0.75 / 2 = 0.375.
        if (currentCadence > .1) {
            return (averageStrideLength / 1000)
                    / (currentCadence / 60.f);

        } else {
            return 0;
        }
    }

    /**
     * Computes the stride length from the height and a gender factor. A
     * height of 0 is taken as 170, heights below 120 as 120.
     * 
     * @param length
     * @param gender
     * @param hight
     * @return strideLength
     */
    public static double calculateStrideLength(long length, String gender, double hight) {

        // Any value other than "male", in any case and including null, uses the female factor.
        float genderFactor = "male".equalsIgnoreCase(gender) ? MALE_STRIDE_FACTOR : FEMALE_STRIDE_FACTOR;
        // The 0 check runs first, so 0 becomes 170 and never reaches the 120 floor.
        if (hight == 0) {
            hight = 170;
        }
        if (hight < 120) {
            hight = 120;
        }
        // Example: length 1, male, height 180 gives 180 * 0.415 / 100 = 0.747.
        double strideLength = hight * (length * genderFactor);
        return strideLength / 100;
    }

    /**
     * Multiplies <code>initialValue</code> by <code>count</code>. A negative
     * count is taken as zero, a negative initial value as one.
     * 
     * @param count
     *            multiplier, clamped at zero
     * @param initialValue
     *            average initial value
     * @return scaled initial value
     */
    public static BigNumber scaleByCount(long count, BigNumber initialValue) {
        count = count < 0 ? 0 : count;
        BigNumber ONE = new BigNumber("1");
        BigNumber countBN = new BigNumber(String.valueOf(count));
        if (initialValue.compareTo(0) < 0) {
            initialValue = ONE;
        }
        return initialValue.multiply(countBN);
    }
}
