package json;

/**
 * Context for serialization that is passed to a custom serializer during invocation of its
 * {@link JsonSerializer} 
 */
public interface JsonSerializationContext {

}
