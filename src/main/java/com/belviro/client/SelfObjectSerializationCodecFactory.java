package com.belviro.client;

import java.util.regex.Pattern;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.serialization.ObjectSerializationCodecFactory;

/**
 * Java序列化对象的编解码：交给Mina的ObjectSerializationCodecFactory，
 * 反序列化用加载本应用类的ClassLoader，使Call及其参数的类都能找到；别的类不收
 */
public class SelfObjectSerializationCodecFactory implements ProtocolCodecFactory {

	private final ObjectSerializationCodecFactory factory = new ObjectSerializationCodecFactory(
			SelfObjectSerializationCodecFactory.class.getClassLoader());

	public SelfObjectSerializationCodecFactory() {
		// 只反序列化协议里的类：本应用的，java.util 的，java.lang 本层的
		factory.accept("com.belviro.*", "java.util.*");
		factory.accept(Pattern.compile("java\\.lang\\.[^.]+"));
	}

	@Override
	public ProtocolEncoder getEncoder(IoSession session) throws Exception {
		return factory.getEncoder(session);
	}

	@Override
	public ProtocolDecoder getDecoder(IoSession session) throws Exception {
		return factory.getDecoder(session);
	}

	public void setEncoderMaxObjectSize(int maxObjectSize) {
		factory.setEncoderMaxObjectSize(maxObjectSize);
	}

	public void setDecoderMaxObjectSize(int maxObjectSize) {
		factory.setDecoderMaxObjectSize(maxObjectSize);
	}
}
