package za.co.galdafen.oaf.layout;

/**
 * Stacks the components of a container from top to bottom, each as wide as the container.
 */
public class VerticalLayout extends org.jdesktop.swingx.VerticalLayout
{
}
