package unnamed;

import java.util.List;

/** The entries list of an enum (kotlin.enums.EnumEntries, which is sealed, so this is its plain List view). */
public interface EnumEntryList<E> extends List<E> {
}
