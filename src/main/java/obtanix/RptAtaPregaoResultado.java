/*
 * Empty package-private class with no fields or methods.
 */
package obtanix;

class RptAtaPregaoResultado
{
}
