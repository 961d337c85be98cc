/*
 * Serialized map form whose createBuilder returns a BiMapBuilder made with the given int.
 */
package unnamed;

public final class MultisetEntryList extends MapSerializedForm {
    public MultisetEntryList(ImmutableMap map) {
        super(map);
    }

    private static final long serialVersionUID = 0;

    @Override
    public final MapBuilder createBuilder(int i) {
        return new BiMapBuilder(i);
    }
}
