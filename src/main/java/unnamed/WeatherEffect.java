package unnamed;

/** The weather animation of a match header. */
public enum WeatherEffect { NONE, RAIN, SNOW }
