/*
 * Names a service by base, path and name, plus a class. Paths are joined with no separator added:
 * base b/, path p/ and name n give relative p/n and full b/p/n.
 */
package cn.briletia.common.network;

public class ServiceKey {
	protected String base;
	protected String path;
	protected String name;
	protected Class type;
	
	public ServiceKey(String base, String name, Class type) {
        // Uses an empty path, so the relative path is just the name.
        this(base, "", name, type);
	}
    
    public ServiceKey(String base, String path, String name, Class type) {
        this.base = base;
        this.path = path;
        this.name = name;
        this.type = type;
    }
    
    public String getRelativePath() {
        return this.path + this.name;
    }
	
	public String getFullPath() {
		return base + path + name;
	}
}
