/*
 * Builds the three packets the long connection sends, each with the same header: five shorts, a
 * random int, then a body length int and the body. Only the second short differs: 6 for the
 * user-id heartbeat, 1003 for auth and 1004 for leaving the room. The heartbeat body is plain JSON
 * holding userId. The auth and leave-room bodies add token and are encrypted with TeaCipher under
 * BaseNetScene.getTeaKey(). An IOException is only printed, and whatever bytes were written so far
 * are returned.
 */
package com.tencent.gamehelper.ui.chat.longconnection;

import com.tencent.gamehelper.global.AppPrefs;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.utils.TeaCipher;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据包构造
 *
 */
public class PacketBuilder {

	/**
	 * 构造携带userId的心跳数据包
	 *
	 * @return 数据包
	 */
	public static final byte[] buildUserIdPacket() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			// The second short is the action code that tells packets apart; the other four are
			// always 1.
			dos.writeShort(1);
			dos.writeShort(6);
			dos.writeShort(1);
			dos.writeShort(1);
			dos.writeShort(1);
			// A fresh random int from the shared generator on every call.
			dos.writeInt(JsonUtils.random.nextInt());
			JSONObject json = new JSONObject();

			try {
				json.put("userId", AppPrefs.getInstance().getString("user_id"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String body = json.toString();
			// The length counts encoded bytes, not characters; for example, {"userId":"42"} gives
			// 15.
			dos.writeInt(body.getBytes().length);
			dos.write(body.getBytes());

		} catch (IOException e) {
			e.printStackTrace();
		}
		// The bytes are taken before closing; closing a ByteArrayOutputStream does not discard
		// them.
		byte[] payload = baos.toByteArray();
		try {
			dos.close();
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return payload;
	}

	/**
	 * 构造连接认证数据包，数据体经TEA加密
	 *
	 * @return 认证数据包
	 */
	public static final byte[] buildAuthPacket() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			dos.writeShort(1);
			// LongConnectionManager.connect() accepts the connection only when the reply carries
			// this same action.
			dos.writeShort(1003);
			dos.writeShort(1);
			dos.writeShort(1);
			dos.writeShort(1);
			dos.writeInt(JsonUtils.random.nextInt());
		} catch (IOException e) {
			e.printStackTrace();
		}

		JSONObject json = new JSONObject();

		try {
			json.put("userId", AppPrefs.getInstance().getString("user_id"));
			json.put("token", AppPrefs.getInstance().getString("token"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// The written length is that of the encrypted bytes, not of the JSON text.
			byte[] encData = TeaCipher.encrypt(json.toString().getBytes(), BaseNetScene.getTeaKey().getBytes());
			dos.writeInt(encData.length);
			dos.write(encData);
		} catch (IOException e) {
			e.printStackTrace();
		}

		byte[] payload = baos.toByteArray();
		try {
			dos.close();
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return payload;
	}




	/**
	 * 创建离开房间协议消息
	 *
	 * @return 离开房间协议消息
	 */
	public static final byte[] buildLeaveRoomPacket() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);

		try {
			dos.writeShort(1);
			// Differs from the auth packet only in this action code.
			dos.writeShort(1004);
			dos.writeShort(1);
			dos.writeShort(1);
			dos.writeShort(1);
			dos.writeInt(JsonUtils.random.nextInt());
		} catch (IOException e) {
			e.printStackTrace();
		}

		JSONObject json = new JSONObject();
		try {
			json.put("userId", AppPrefs.getInstance().getString("user_id"));
			json.put("token", AppPrefs.getInstance().getString("token"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			byte[] encData = TeaCipher.encrypt(json.toString().getBytes(), BaseNetScene.getTeaKey().getBytes());
			dos.writeInt(encData.length);
			dos.write(encData);
		} catch (IOException e) {
			e.printStackTrace();
		}

		byte[] payload = baos.toByteArray();
		try {
			dos.close();
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return payload;
	}
}
