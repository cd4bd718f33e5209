package za.co.galdafen.updates;

/**
 * An application update. The tasks work on the UpdatePackage itself, so nothing is declared here.
 */
public interface Update {
}
