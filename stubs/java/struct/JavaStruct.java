// Small replacement of the struct-packing library: pack writes the @StructField fields of a
// @StructClass object in their order, a byte as one byte and a byte[] as its bytes.
package struct;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class JavaStruct {

	public static byte[] pack(Object o) {
		if (!o.getClass().isAnnotationPresent(StructClass.class)) {
			throw new IllegalArgumentException("not a @StructClass: " + o.getClass().getName());
		}
		List<Field> fields = new ArrayList<Field>();
		for (Field f : o.getClass().getFields()) {
			if (f.isAnnotationPresent(StructField.class)) {
				fields.add(f);
			}
		}
		Collections.sort(fields, new Comparator<Field>() {
			@Override
			public int compare(Field a, Field b) {
				return a.getAnnotation(StructField.class).order() - b.getAnnotation(StructField.class).order();
			}
		});
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			for (Field f : fields) {
				Object v = f.get(o);
				// Only public Byte and byte[] fields are packed in this stub; the javastruct
				// library also packs other primitives, strings and arrays, in a chosen byte order.
				if (v instanceof Byte) {
					out.write((Byte) v);
				} else if (v instanceof byte[]) {
					out.write((byte[]) v);
				} else {
					throw new IllegalArgumentException("unsupported field " + f.getName());
				}
			}
		} catch (IllegalAccessException | java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
