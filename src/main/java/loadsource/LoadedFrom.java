package loadsource;

/**
 * Describes where a loaded resource came from.
 */
public enum LoadedFrom {
  LOADED_FROM_MEMORY,
  LOADED_FROM_CACHE,
  LOADED_FROM_CONDITIONAL_CACHE,
  LOADED_FROM_NETWORK
}
