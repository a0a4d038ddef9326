// Stand-in for the obfuscated deflate entity of the HTTP library the app was built with: hands on
// to httpclient's DeflateDecompressingEntity.
package a.a.b.a.a;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.DeflateDecompressingEntity;

public class b_2 extends DeflateDecompressingEntity {
    public b_2(HttpEntity entity) {
        super(entity);
    }
}
