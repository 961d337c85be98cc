/*
 * Computes one fixed set of colour-appearance viewing parameters in a static initializer and
 * stores them in the immutable DEFAULT instance. The inputs are the D65 white point, a transform
 * matrix and the background Y value, all read from ColorMath. The constructor only stores what it
 * is given, so the rgbFactors array it keeps is the caller's own array.
 */
package unnamed;

public final class CamViewingConditions {
    public static final CamViewingConditions DEFAULT;
    public final float achromaticResponse;
    public final float adaptingLuminance;
    public final float backgroundInduction;
    public final float chromaticBackgroundInduction;
    public final float colorfulnessInduction;
    public final float luminanceFactor;
    public final float luminanceFactorRoot;
    public final float nonlinearityExponent;
    public final float rgbFactors[];
    public final float surroundImpact;

    static {
        float[] whitePoint = ColorMath.whitePointD65;
        float luminance = (float) ((ColorMath.backgroundY() * 63.66197723675813d) / 100.0d);
        float[][] matrix = ColorMath.transformMatrix;
        float[] rgbD = new float[3];
        // Each row of the matrix is applied to the white point, giving the white's per-channel
        // responses rW, gW and bW.
        float rW = (whitePoint[1] * matrix[0][1]) + (whitePoint[0] * matrix[0][0]) + (whitePoint[2] * matrix[0][2]);
        float gW = (whitePoint[1] * matrix[1][1]) + (whitePoint[0] * matrix[1][0]) + (whitePoint[2] * matrix[1][2]);
        float bW = (whitePoint[1] * matrix[2][1]) + (whitePoint[0] * matrix[2][0]) + (whitePoint[2] * matrix[2][2]);
        // At luminance 0 the exponential term is about 0.634, so the degree is about 1 - 0.2778 *
        // 0.634 ≈ 0.82; it rises toward 1 as luminance grows.
        float degree = (1.0f - (((float) Math.exp(((-luminance) - 42.0f) / 92.0f)) * 0.2777778f)) * 1.0f;
        // Clamp the degree of adaptation to [0, 1].
        double degreeValue = degree;
        float clampedDegree;
        if (degreeValue > 1.0d) {
            clampedDegree = 1.0f;
        } else if (degreeValue < 0.0d) {
            clampedDegree = 0.0f;
        } else {
            clampedDegree = degree;
        }
        // Each channel blends 100 over that channel's white response with 1, weighted by the
        // degree: degree 1 gives 100/rW and degree 0 gives exactly 1.
        rgbD[0] = ((100.0f / rW) * clampedDegree) + 1.0f - clampedDegree;
        rgbD[1] = ((100.0f / gW) * clampedDegree) + 1.0f - clampedDegree;
        rgbD[2] = ((100.0f / bW) * clampedDegree) + 1.0f - clampedDegree;
        // fl mixes the luminance, weighted by k to the fourth power, with a cube-root term
        // weighted by 1 - k^4; at luminance 0, k is 1 and fl is 0.
        float k = 1.0f / ((5.0f * luminance) + 1.0f);
        float k4 = k * k * k * k;
        float k4F = 1.0f - k4;
        float fl = (k4 * luminance) + (k4F * 0.1f * k4F * ((float) Math.cbrt(5.0d * luminance)));
        // n is background Y relative to the white's Y; at n = 1, z is 2.48 and nbb is 0.725.
        float n = ColorMath.backgroundY() / whitePoint[1];
        double d = n;
        float z = ((float) Math.sqrt(d)) + 1.48f;
        float nPow = (float) Math.pow(d, 0.2d);
        float nbb = 0.725f / nPow;
        // Each adapted channel is raised to the power 0.42 and then compressed by 400x/(x+27.13),
        // which approaches 400 for large x.
        float[] rgbAFactors = {(float) Math.pow(((rgbD[0] * fl) * rW) / 100.0d, 0.42d), (float) Math.pow(((rgbD[1] * fl) * gW) / 100.0d, 0.42d), (float) Math.pow(((rgbD[2] * fl) * bW) / 100.0d, 0.42d)};
        float rF = rgbAFactors[0];
        float gF = rgbAFactors[1];
        float bF = rgbAFactors[2];
        float rA = (rF * 400.0f) / (rF + 27.13f);
        float gA = (gF * 400.0f) / (gF + 27.13f);
        float bA = (bF * 400.0f) / (bF + 27.13f);
        // Red is weighted twice, green once and blue 0.05 before the sum is scaled by nbb.
        float aw = (((rA * 2.0f) + gA) + (bA * 0.05f)) * nbb;
        // Arguments in constructor order: n, aw, nbb twice, 0.69, 1.0, rgbD, fl, fl to the power
        // 0.25, and z.
        DEFAULT = new CamViewingConditions(n, aw, nbb, nbb, 0.69f, 1.0f, rgbD, fl, (float) Math.pow(fl, 0.25d), z);
    }

    public CamViewingConditions(float adaptingLuminance, float achromaticResponse, float backgroundInduction, float chromaticBackgroundInduction, float surroundImpact, float colorfulnessInduction, float[] rgbFactors, float luminanceFactor, float luminanceFactorRoot, float nonlinearityExponent) {
        this.adaptingLuminance = adaptingLuminance;
        this.achromaticResponse = achromaticResponse;
        this.backgroundInduction = backgroundInduction;
        this.chromaticBackgroundInduction = chromaticBackgroundInduction;
        this.surroundImpact = surroundImpact;
        this.colorfulnessInduction = colorfulnessInduction;
        this.rgbFactors = rgbFactors;
        this.luminanceFactor = luminanceFactor;
        this.luminanceFactorRoot = luminanceFactorRoot;
        this.nonlinearityExponent = nonlinearityExponent;
    }
}
