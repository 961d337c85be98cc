/*
 * Builds a ServiceResult from a request context and a config holder.
 */
package unnamed;

public interface ServiceFactory {
    ServiceResult create(RequestContext request, ConfigHolder config);
}
