// Replaces the maker's library com.drasatro.frame, which no registry serves; see README.
package com.drasatro.frame.reflection;

public interface MXClassReflectionable {
	MXClassReflection getReflection();
}
