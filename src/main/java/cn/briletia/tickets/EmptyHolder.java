/*
 * Declares an empty final class with no fields or methods.
 */
package cn.briletia.tickets;

public final class EmptyHolder {

}
