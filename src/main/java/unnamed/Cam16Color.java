package unnamed;

import android.graphics.Color;

public final class Cam16Color
{
    public static Cam16Color fromArgb( int i )
    {
        CamViewingConditions viewingConditions = CamViewingConditions.DEFAULT;
        // Only the red, green and blue bytes of i are read, so the alpha channel of the input has
        // no effect on the result.
        float red = ColorMath.linearized( Color.red( i ) );
        float green = ColorMath.linearized( Color.green( i ) );
        float blue = ColorMath.linearized( Color.blue( i ) );
        float[][] toXyz = ColorMath.SRGB_TO_XYZ;
        float x = toXyz[0][0] * red + toXyz[0][1] * green + toXyz[0][2] * blue;
        float y = toXyz[1][0] * red + toXyz[1][1] * green + toXyz[1][2] * blue;
        float z = red * toXyz[2][0] + green * toXyz[2][1] + blue * toXyz[2][2];
        float[][] toCam = ColorMath.XYZ_TO_CAM16RGB;
        float rC = toCam[0][0] * x + toCam[0][1] * y + toCam[0][2] * z;
        float gC = toCam[1][0] * x + toCam[1][1] * y + toCam[1][2] * z;
        float bC = x * toCam[2][0] + y * toCam[2][1] + z * toCam[2][2];
        float[] rgbD = viewingConditions.rgbD;
        float flRoot = viewingConditions.luminanceAdaptationRoot;
        float surround = viewingConditions.surround;
        float achromaticWhite = viewingConditions.achromaticWhite;
        // Each cone response is scaled by its own discount factor from the viewing conditions
        // before compression.
        float rD = rgbD[0] * rC;
        float gD = rgbD[1] * gC;
        float bD = rgbD[2] * bC;
        float fl = viewingConditions.luminanceAdaptation;
        // Compression works on the magnitude and the sign is put back below, so a negative cone
        // response yields an adapted value of the same size with a negative sign; a response of 0
        // gives 0.
        float rAF = (float) Math.pow( Math.abs( rD ) * fl / 100.0, 0.42 );
        float gAF = (float) Math.pow( Math.abs( gD ) * fl / 100.0, 0.42 );
        float bAF = (float) Math.pow( Math.abs( bD ) * fl / 100.0, 0.42 );
        // Adapted response magnitude is 400x/(x+27.13), which approaches but never reaches 400;
        // for example x = 27.13 gives 200.
        float rA = Math.signum( rD ) * 400.0F * rAF / ( rAF + 27.13F );
        float gA = Math.signum( gD ) * 400.0F * gAF / ( gAF + 27.13F );
        float bA = Math.signum( bD ) * 400.0F * bAF / ( bAF + 27.13F );
        double bADouble = bA;
        // opponent color dimensions
        float redGreen = (float) ( gA * -12.0 + rA * 11.0 + bADouble ) / 11.0F;
        float yellowBlue = (float) ( rA + gA - bADouble * 2.0 ) / 9.0F;
        float gA20 = gA * 20.0F;
        // u and p2 are weighted sums of the adapted responses: p2 carries the achromatic signal
        // into J, and u appears in the denominator of t.
        float u = ( 21.0F * bA + ( rA * 20.0F + gA20 ) ) / 20.0F;
        float p2 = ( rA * 40.0F + gA20 + bA ) / 20.0F;
        // atan2 gives degrees in -180..180, so the wrap below moves the hue into [0, 360); for
        // example -30 becomes 330. When both opponent values are 0, atan2 returns 0, so grays get
        // hue 0.
        float hue = (float) Math.atan2( yellowBlue, redGreen ) * 180.0F / 3.1415927F;
        if( hue < 0.0F )
            hue = hue + 360.0F;
        else if( hue >= 360.0F )
            hue = hue - 360.0F;

        float hueRadians = 3.1415927F * hue / 180.0F;
        // J is 100 times the achromatic signal relative to the white's, raised to the viewing
        // conditions' exponent; a color whose p2*backgroundInduction equals achromaticWhite gets J
        // = 100.
        float j = (float) Math.pow( p2 * viewingConditions.backgroundInduction / achromaticWhite, viewingConditions.exponentialBase * surround ) * 100.0F;
        Math.sqrt( j / 100.0F );
        float whitePlusFour = achromaticWhite + 4.0F;
        // Hues below 20.14 degrees are moved up by 360 before the hue-dependent cosine term. t
        // grows with the opponent magnitude and shrinks as u grows.
        float t = (float) ( Math.cos( ( hue < 20.14 ? 360.0F + hue : hue ) * 3.141592653589793 / 180.0 + 2.0 ) + 3.8 )
                * 0.25F * 3846.1538F * viewingConditions.chromaticInduction * viewingConditions.chromaticBackgroundInduction
                * (float) Math.sqrt( yellowBlue * yellowBlue + redGreen * redGreen ) / ( u + 0.305F );
        float alpha = (float) Math.pow( 1.64 - Math.pow( 0.29, viewingConditions.backgroundRatio ), 0.73 ) * (float) Math.pow( t, 0.9 );
        // Chroma is alpha times sqrt(J/100), so J = 0 gives chroma 0 for any finite alpha.
        float chroma = alpha * (float) Math.sqrt( j / 100.0 );
        Math.sqrt( alpha * surround / whitePlusFour );
        // M* is log(1 + 0.0228*M)/0.0228 with M = chroma times luminanceAdaptationRoot (43.85965
        // is 1/0.0228); a* and b* then place M* along the hue angle.
        float mstar = (float) Math.log( flRoot * chroma * 0.0228F + 1.0F ) * 43.85965F;
        double hueRadiansDouble = hueRadians;
        float astar = mstar * (float) Math.cos( hueRadiansDouble );
        float bstar = mstar * (float) Math.sin( hueRadiansDouble );
        // The fourth argument is J* = 1.7J/(1 + 0.007J); J = 100 gives 170/1.7 = 100.
        return new Cam16Color( hue, chroma, j, 1.7F * j / ( 0.007F * j + 1.0F ), astar, bstar );
    }

    public static Cam16Color fromJch( float f, float f1, float f2 )
    {
        CamViewingConditions viewingConditions = CamViewingConditions.DEFAULT;
        float surround = viewingConditions.surround;
        double lightnessRatio = f / 100.0;
        Math.sqrt( lightnessRatio );
        float whitePlusFour = viewingConditions.achromaticWhite + 4.0F;
        float m = viewingConditions.luminanceAdaptationRoot * f1;
        Math.sqrt( f1 / (float) Math.sqrt( lightnessRatio ) * viewingConditions.surround / whitePlusFour );
        float mstar = (float) Math.log( m * 0.0228 + 1.0 ) * 43.85965F;
        double hueRadians = 3.1415927F * f2 / 180.0F;
        float astar = mstar * (float) Math.cos( hueRadians );
        float bstar = mstar * (float) Math.sin( hueRadians );
        return new Cam16Color( f2, f1, f, 1.7F * f / ( 0.007F * f + 1.0F ), astar, bstar );
    }

    /**
     * Runs the forward model backwards under the supplied viewing conditions, which need not be
     * the defaults used by the factories.
     */
    public final int toArgb( CamViewingConditions viewingConditions )
    {
        float chroma = this.chroma;
        float lightness = this.lightness;
        float alpha;
        // Dividing by sqrt(J/100) undoes chroma's dependence on J; a zero chroma or zero J
        // short-circuits to 0, so J = 0 never divides by zero.
        if( chroma != 0.0 && lightness != 0.0 )
            alpha = chroma / (float) Math.sqrt( lightness / 100.0 );
        else
            alpha = 0.0F;
        double alphaDouble = alpha;
        float backgroundRatio = viewingConditions.backgroundRatio;
        float fl = viewingConditions.luminanceAdaptation;
        // Undoes alpha = k*t^0.9 by dividing by the same factor k and raising to 1/0.9.
        float t = (float) Math.pow( alphaDouble / Math.pow( 1.64 - Math.pow( 0.29, backgroundRatio ), 0.73 ), 1.1111111111111112 );
        double hueRadians = hue * 3.1415927F / 180.0F;
        float eHue = (float) ( Math.cos( 2.0 + hueRadians ) + 3.8 ) * 0.25F;
        // Inverts the J power law to recover the achromatic signal; lightness 100 gives exactly
        // achromaticWhite.
        float ac = viewingConditions.achromaticWhite * (float) Math.pow( lightness / 100.0, 1.0 / viewingConditions.surround / viewingConditions.exponentialBase );
        float p1 = eHue * 3846.1538F * viewingConditions.chromaticInduction * viewingConditions.chromaticBackgroundInduction;
        float p2 = ac / viewingConditions.backgroundInduction;
        float hSin = (float) Math.sin( hueRadians );
        float hCos = (float) Math.cos( hueRadians );
        // gamma is the opponent magnitude solved from t, p2 and the hue's sine and cosine; t = 0
        // makes gamma 0 and the result a gray.
        float gamma = ( 0.305F + p2 ) * 23.0F * t / ( t * 108.0F * hSin + ( 11.0F * t * hCos + p1 * 23.0F ) );
        float redGreen = hCos * gamma;
        float yellowBlue = gamma * hSin;
        float p2Scaled = p2 * 460.0F;
        // These three rows invert the linear combination that produced redGreen, yellowBlue and p2
        // in fromArgb, giving back the adapted responses.
        float rA = ( 288.0F * yellowBlue + ( 451.0F * redGreen + p2Scaled ) ) / 1403.0F;
        float gA = ( p2Scaled - 891.0F * redGreen - 261.0F * yellowBlue ) / 1403.0F;
        float bA = ( p2Scaled - redGreen * 220.0F - yellowBlue * 6300.0F ) / 1403.0F;
        // Inverts the 400x/(x+27.13) compression, so |rA| = 200 gives 27.13*200/200 = 27.13; when
        // |rA| exceeds 400 the quotient turns negative and Math.max clamps it to 0.
        float rCBase = (float) Math.max( 0.0, Math.abs( rA ) * 27.13 / ( 400.0 - Math.abs( rA ) ) );
        float signum = Math.signum( rA );
        float scale = 100.0F / fl;
        // The power 2.3809... is 1/0.42, undoing the forward exponent, and 100/fl undoes the
        // fl/100 scaling; the sign comes back from rA.
        float rC = signum * scale * (float) Math.pow( rCBase, 2.380952380952381 );
        float gCBase = (float) Math.max( 0.0, Math.abs( gA ) * 27.13 / ( 400.0 - Math.abs( gA ) ) );
        float gC = Math.signum( gA ) * scale * (float) Math.pow( gCBase, 2.380952380952381 );
        float bCBase = (float) Math.max( 0.0, Math.abs( bA ) * 27.13 / ( 400.0 - Math.abs( bA ) ) );
        float bC = Math.signum( bA ) * scale * (float) Math.pow( bCBase, 2.380952380952381 );
        float[] rgbD = viewingConditions.rgbD;
        // Dividing by rgbD undoes the per-channel discount applied in fromArgb.
        float rF = rC / rgbD[0];
        float gF = gC / rgbD[1];
        float bF = bC / rgbD[2];
        float[][] toXyz = ColorMath.CAM16RGB_TO_XYZ;
        float x = toXyz[0][0] * rF + toXyz[0][1] * gF + toXyz[0][2] * bF;
        float y = toXyz[1][0] * rF + toXyz[1][1] * gF + toXyz[1][2] * bF;
        float z = rF * toXyz[2][0] + gF * toXyz[2][1] + bF * toXyz[2][2];
        return ColorConverter.argbFromXyz( x, y, z );
    }

    public final float astar;
    public final float bstar;
    public final float chroma;
    public final float hue;
    public final float lightness;
    /**
     * J* as computed by the factories; the constructor does not derive it from lightness.
     */
    public final float lightnessPrime;
    /**
     * Stores each value as given, with no range checks and no field derived from another.
     */
    public Cam16Color( float hue, float chroma, float lightness, float lightnesPrime, float astar, float bstar )
    {
        this.hue=hue;
        this.chroma=chroma;
        this.lightness=lightness;
        this.lightnessPrime=lightnesPrime;
        this.astar=astar;
        this.bstar=bstar;
    }
}
