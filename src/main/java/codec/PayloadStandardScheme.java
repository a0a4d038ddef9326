package codec;

/**
 * Reads and writes Payload field by field. Each field id expects one wire type, and a field
 * arriving with any other type is skipped rather than rejected.
 */
class PayloadStandardScheme extends SchemeBase {

	@Override
	public void read(Protocol protocol, StructBase struct) throws ProtocolException {
		// Any struct other than a Payload fails this cast with ClassCastException.
		readFields(protocol, (Payload) struct);
	}

	// Field types: 0 stop, 2 bool, 10 i64, 11 string, 12 struct.
	public void readFields(Protocol protocol, Payload struct)
			throws ProtocolException {

		protocol.readStructBegin();

		// Loops until a field header of type 0 (stop). Fields may arrive in any order, and a
		// repeated id overwrites the earlier value.
		do {
			FieldHeader field = protocol.readFieldBegin();
			if (field.type == 0) {
				break;
			}

			// Unknown ids and type mismatches go through ProtocolUtil.skip, so the stream stays
			// aligned on the next field header.
			switch (field.id) {
			case 1:
				if (field.type == 11) {
					struct.appKey = protocol.readString();
					struct.setAppKeyIsSet(true);
				} else {
					ProtocolUtil.skip(protocol, field.type);
				}
				break;

			case 2:
				if (field.type == 11) {
					struct.token = protocol.readString();
					struct.setTokenIsSet(true);
				} else {
					ProtocolUtil.skip(protocol, field.type);
				}
				break;

			case 3:
				if (field.type == 11) {
					struct.sign = protocol.readString();
					struct.setSignIsSet(true);
				} else {
					ProtocolUtil.skip(protocol, field.type);
				}
				break;

			case 4:
				if (field.type == 11) {
					struct.nonce = protocol.readString();
					struct.setNonceIsSet(true);
				} else {
					ProtocolUtil.skip(protocol, field.type);
				}
				break;

			case 5:
				if (field.type == 11) {
					struct.uid = protocol.readString();
					struct.setUidIsSet(true);
				} else {
					ProtocolUtil.skip(protocol, field.type);
				}
				break;

			case 6:
				if (field.type == 11) {
					struct.device = protocol.readString();
					struct.setDeviceIsSet(true);
				} else {
					ProtocolUtil.skip(protocol, field.type);
				}
				break;

			case 7:
				if (field.type == 11) {
					struct.channel = protocol.readString();
					struct.setChannelIsSet(true);
				} else {
					ProtocolUtil.skip(protocol, field.type);
				}
				break;

			case 8:
				if (field.type == 11) {
					struct.version = protocol.readString();
					struct.setVersionIsSet(true);
				} else {
					ProtocolUtil.skip(protocol, field.type);
				}
				break;

			case 9:
				if (field.type == 12) {
					// A new NestedPayload is made for each occurrence, so a repeated field 9
					// replaces the earlier one instead of merging with it.
					struct.extra = new NestedPayload();
					struct.extra.read(protocol);
					struct.setExtraIsSet(true);
				} else {
					ProtocolUtil.skip(protocol, field.type);
				}
				break;

			case 10:
				if (field.type == 2) {
					struct.enabled = protocol.readBool();
					struct.setEnabledIsSet(true);
				} else {
					ProtocolUtil.skip(protocol, field.type);
				}
				break;

			case 11:
				if (field.type == 2) {
					struct.verbose = protocol.readBool();
					struct.setVerboseIsSet(true);
				} else {
					ProtocolUtil.skip(protocol, field.type);
				}
				break;

			case 12:
				if (field.type == 11) {
					struct.locale = protocol.readString();
					struct.setLocaleIsSet(true);
				} else {
					ProtocolUtil.skip(protocol, field.type);
				}
				break;

			case 13:
				if (field.type == 11) {
					struct.region = protocol.readString();
					struct.setRegionIsSet(true);
				} else {
					ProtocolUtil.skip(protocol, field.type);
				}
				break;

			case 14:
				if (field.type == 10) {
					struct.expireTime = protocol.readI64();
					struct.setExpireTimeIsSet(true);
				} else {
					ProtocolUtil.skip(protocol, field.type);
				}
				break;

			case 15:
				if (field.type == 11) {
					struct.content = protocol.readString();
					struct.setContentIsSet(true);
				} else {
					ProtocolUtil.skip(protocol, field.type);
				}
				break;

			case 16:
				if (field.type == 11) {
					struct.source = protocol.readString();
					struct.setSourceIsSet(true);
				} else {
					ProtocolUtil.skip(protocol, field.type);
				}
				break;

			case 17:
				if (field.type == 11) {
					struct.remark = protocol.readString();
					struct.setRemarkIsSet(true);
				} else {
					ProtocolUtil.skip(protocol, field.type);
				}
				break;

			default:
				ProtocolUtil.skip(protocol, field.type);
				break;
			}
			// Runs after every consumed field, skipped ones included, but not after the stop
			// marker, which breaks out first.
			protocol.readFieldEnd();
		} while (true);

		protocol.readStructEnd();
		// Validation runs only after the whole struct is consumed, so on failure the stream is
		// already past the struct end and the struct is partly filled.
		struct.validate();
	}

	@Override
	public void write(Protocol protocol, StructBase struct) throws ProtocolException {
		writeFields(protocol, (Payload) struct);
	}

	public void writeFields(Protocol protocol, Payload struct)
			throws ProtocolException {
		// Validating before writeStructBegin means a rejected struct writes nothing to the
		// protocol.
		struct.validate();

		protocol.writeStructBegin(Payload.STRUCT_DESC);
		// Object fields are written only when non-null and flagged as set. A set flag with a null
		// value omits the field.
		if (struct.appKey != null && struct.isSetAppKey()) {
			protocol.writeFieldBegin(Payload.APP_KEY_FIELD_DESC);
			protocol.writeString(struct.appKey);
			protocol.writeFieldEnd();
		}
		if (struct.token != null && struct.isSetToken()) {
			protocol.writeFieldBegin(Payload.TOKEN_FIELD_DESC);
			protocol.writeString(struct.token);
			protocol.writeFieldEnd();
		}
		if (struct.sign != null && struct.isSetSign()) {
			protocol.writeFieldBegin(Payload.SIGN_FIELD_DESC);
			protocol.writeString(struct.sign);
			protocol.writeFieldEnd();
		}
		if (struct.nonce != null && struct.isSetNonce()) {
			protocol.writeFieldBegin(Payload.NONCE_FIELD_DESC);
			protocol.writeString(struct.nonce);
			protocol.writeFieldEnd();
		}
		if (struct.uid != null && struct.isSetUid()) {
			protocol.writeFieldBegin(Payload.UID_FIELD_DESC);
			protocol.writeString(struct.uid);
			protocol.writeFieldEnd();
		}
		if (struct.device != null && struct.isSetDevice()) {
			protocol.writeFieldBegin(Payload.DEVICE_FIELD_DESC);
			protocol.writeString(struct.device);
			protocol.writeFieldEnd();
		}
		if (struct.channel != null && struct.isSetChannel()) {
			protocol.writeFieldBegin(Payload.CHANNEL_FIELD_DESC);
			protocol.writeString(struct.channel);
			protocol.writeFieldEnd();
		}
		if (struct.version != null && struct.isSetVersion()) {
			protocol.writeFieldBegin(Payload.VERSION_FIELD_DESC);
			protocol.writeString(struct.version);
			protocol.writeFieldEnd();
		}
		if (struct.extra != null && struct.isSetExtra()) {
			protocol.writeFieldBegin(Payload.EXTRA_FIELD_DESC);
			struct.extra.write(protocol);
			protocol.writeFieldEnd();
		}
		// Primitive fields have no null state, so only the set flag decides whether they are
		// written. An unset false or 0 is omitted.
		if (struct.isSetEnabled()) {
			protocol.writeFieldBegin(Payload.ENABLED_FIELD_DESC);
			protocol.writeBool(struct.enabled);
			protocol.writeFieldEnd();
		}
		if (struct.isSetVerbose()) {
			protocol.writeFieldBegin(Payload.VERBOSE_FIELD_DESC);
			protocol.writeBool(struct.verbose);
			protocol.writeFieldEnd();
		}
		if (struct.locale != null && struct.isSetLocale()) {
			protocol.writeFieldBegin(Payload.LOCALE_FIELD_DESC);
			protocol.writeString(struct.locale);
			protocol.writeFieldEnd();
		}
		if (struct.region != null && struct.isSetRegion()) {
			protocol.writeFieldBegin(Payload.REGION_FIELD_DESC);
			protocol.writeString(struct.region);
			protocol.writeFieldEnd();
		}
		if (struct.isSetExpireTime()) {
			protocol.writeFieldBegin(Payload.EXPIRE_TIME_FIELD_DESC);
			protocol.writeI64(struct.expireTime);
			protocol.writeFieldEnd();
		}
		if (struct.content != null && struct.isSetContent()) {
			protocol.writeFieldBegin(Payload.CONTENT_FIELD_DESC);
			protocol.writeString(struct.content);
			protocol.writeFieldEnd();
		}
		if (struct.source != null && struct.isSetSource()) {
			protocol.writeFieldBegin(Payload.SOURCE_FIELD_DESC);
			protocol.writeString(struct.source);
			protocol.writeFieldEnd();
		}
		if (struct.remark != null && struct.isSetRemark()) {
			protocol.writeFieldBegin(Payload.REMARK_FIELD_DESC);
			protocol.writeString(struct.remark);
			protocol.writeFieldEnd();
		}
		// The stop marker is what ends the read loop on the other side. Without it readFields
		// reads past the struct.
		protocol.writeFieldStop();
		protocol.writeStructEnd();
	}
}
