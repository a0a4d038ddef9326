// Stand-in for the obfuscated gzip entity of the HTTP library the app was built with: hands on to
// httpclient's GzipDecompressingEntity.
package a.a.b.a.a;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.GzipDecompressingEntity;

public class c extends GzipDecompressingEntity {
    public c(HttpEntity entity) {
        super(entity);
    }
}
