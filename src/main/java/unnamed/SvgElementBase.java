/*
 * Base for SVG nodes that carry a preserveAspectRatio setting, which stays null until it is
 * assigned.
 */
package unnamed;

public abstract class SvgElementBase extends SvgNode {

    public AspectRatioSetting preserveAspectRatio = null;
}
