package unnamed;

/**
 * A TypeNode whose getTypeName returns "tref" and whose getTarget returns the public target field.
 */
public final class TypeReference extends TypeNode implements NamedNode {
  public String label;
  public TypeNodeRef target;

  @Override
  public String getTypeName() {
    return "tref";
  }

  @Override
  public TypeNodeRef getTarget() {
    return target;
  }
}
