/*
 * Runs ranking-server requests over HTTP on a background thread, choosing the request by mode: 0
 * registers score and then fetches the top-five list, 1 fetches the list only, and 2 reads the
 * player's point balance and deducts minusPoint when it is covered. Callers set mode, score and
 * minusPoint, with rankCode from the constructor, and then call start(), which resets state and
 * runs run() on a new thread. run() calls connect() to open the first request through open(),
 * drains each reply with readResponse(), and hands list text to parseResponse(). The shared state
 * field reports progress: 2 while connecting, 7 after a list is parsed, 4 on failure.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class RankNetworkTask implements Runnable {

	/**
	 * Appended as the rankcode query value to both the registration and the list requests.
	 */
	private int rankCode = 0;
	int minusPoint = 0;
	private Thread thread;
	private HttpConnection connection;
	private String result;
	String[] rankNames = new String[6];
	int networkPoint;
	byte state;
	int mode = 0;
	int score = 0;
	/**
	 * 0 after connect(), 1 when the deduction was accepted, 2 when the balance was below
	 * minusPoint, 3 when the server refused the deduction.
	 */
	int pointStatus = 0;
	int[] rankScores = new int[6];
	int ownRank;
	int ownScore;

	public RankNetworkTask(String encoding, int rankCode) {
		this.rankCode = rankCode;
	}

	public final void start() {
		state = 0;

		thread = new Thread(this);
		thread.start();
	}

	private void parseResponse(String response) {
		System.out.println("RecvData(String " + response + ")");

		int entryIndex = 0, fieldIndex = 0, startPos = 0;
		int responseLength = response.length();

		if (mode == 1 || mode == 0) {
			int pos;
			for (pos = 0; pos < responseLength; pos++) {
				if (response.charAt(pos) == '&') {
					if (response.substring(pos, pos + 3).equals("&*&")) {
						boolean isEmpty = false;
						if (response.substring(pos - 1, pos).equals("-")) {
							isEmpty = true;
						}

						if (fieldIndex == 0) {
							if (entryIndex == 0) {
								if (isEmpty) {
									ownRank = 0;
								} else {
									ownRank = Integer.parseInt(response.substring(startPos, pos));
								}
							}
						} else if (fieldIndex == 1) {
							if (entryIndex == 0) {
								rankNames[5] = response.substring(startPos, pos);
							} else {
								if (isEmpty) {
									rankNames[entryIndex - 1] = "NO DATA";
								} else {
									rankNames[entryIndex - 1] = response.substring(startPos, pos);
								}
							}
						}
						fieldIndex++;
						// Skips the two remaining delimiter characters; the loop's increment then
						// moves startPos's target to the first character of the next field.
						pos += 2;
						startPos = pos + 1;
					}
				} else if (response.charAt(pos) == '/') {
					if (response.substring(pos, pos + 3).equals("/*/")) {
						boolean isEmpty = false;
						if (response.substring(pos - 1, pos).equals("-")) {
							isEmpty = true;
						}

						if (fieldIndex == 2) {
							if (entryIndex == 0) {
								if (isEmpty) {
									ownScore = 0;
								} else {
									ownScore = Integer.parseInt(response.substring(startPos, pos));
								}
							} else {
								if (isEmpty) {
									rankScores[entryIndex - 1] = 0;
								} else {
									rankScores[entryIndex - 1] = Integer.parseInt(response.substring(startPos, pos));
								}
							}
						}
						pos += 2;
						startPos = pos + 1;
						// An entry delimiter ends the entry, so the field counter restarts at the
						// rank field of the next one.
						fieldIndex = 0;
						entryIndex++;
					}
				}
			}
			// The last score has no trailing delimiter, so it is taken here from startPos to the
			// end of the text, where pos equals the length.
			boolean isEmpty = false;
			if (response.substring(pos - 1, pos).equals("-")) {
				isEmpty = true;
			}
			if (isEmpty) {
				rankScores[entryIndex - 1] = 0;
			} else {
				rankScores[entryIndex - 1] = Integer.parseInt(response.substring(startPos, pos));
			}

			state = 7;
		} else if (mode == 2) {
			System.out.println("nPoint_result  :::: " + pointStatus);
		}
	}

	/**
	 * The first reply decides the path. In mode 0, "OK" for the registration triggers a second
	 * request for the list on the same connection field.
	 */
	public final void run() {
		try {
			if (connect()) {
				Thread.sleep(100L);
				result = readResponse();
				System.out.println("RESULT = " + result);

				if (mode == 0) {
					if (result.equals("OK")) {
						open(new StringBuffer("http://rank.example/sports/d/member/rank_check.php?flag=list&uid=NULLGWDOCOMO&gcode=122&srank=1&rankcnt=5&rankcode=").append(rankCode).toString());
						result = readResponse();
						if (result.equals("ERROR") || result.equals("ERANK_NULL") || result.equals("SRANK_NULL") || result.equals("NOT_MEMBER") || result.equals("GCODE_NULL") || result.equals("NOT_NUMBER")) {
							state = 4;
						} else {
							parseResponse(result);
						}
					} else if (result.equals("NOT_MEMBER")) {
						System.out.println("??? ????. ( UID ?? )");
						state = 4;
					} else if (result.equals("ERROR")) {
						System.out.println("? ? ?? ?? ???.");
						state = 4;
					} else {
						System.out.println("???? ?? ???.");
						state = 4;
					}
				} else if (mode == 1) {
					if (result.equals("ERROR") || result.equals("ERANK_NULL") || result.equals("SRANK_NULL") || result.equals("NOT_MEMBER") || result.equals("GCODE_NULL") || result.equals("NOT_NUMBER")) {
						state = 4;
					} else {
						parseResponse(result);
					}
				} else {
					if (result != null) {
						networkPoint = Integer.parseInt(result);
						System.out.println("0 NETWORK POINT : " + networkPoint);
					}
					System.out.println("1 NETWORK POINT : " + networkPoint);
					// Only a balance that covers the cost sends the deduction request; on "OK" the
					// local networkPoint is reduced to match.
					if (networkPoint >= minusPoint) {
						open(new StringBuffer("http://rank.example/sports/d/member/rank_check.php?flag=minus&uid=NULLGWDOCOMO&gcode=122&point=").append(minusPoint).toString());
						result = readResponse();
						if (result.equals("OK")) {
							pointStatus = 1;
							System.out.println("0 minus_point = OK ! : " + result + " , network_point? " + networkPoint + " ,minus_point? " + minusPoint);
							networkPoint -= minusPoint;
							System.out.println("1 minus_point = OK ! : " + result + " , network_point? " + networkPoint);
							parseResponse(result);
							System.out.println("2 minus_point = OK ! : " + result);
						} else if (result.equals("NOT_MEMBER")) {
							pointStatus = 3;
							state = 4;
							System.out.println("??? ????. ( UID ?? )");
						} else if (result.equals("ERROR")) {
							pointStatus = 3;
							state = 4;
							System.out.println("? ? ?? ?? ???.");
						} else {
							pointStatus = 3;
							state = 4;
							System.out.println("???? ?? ???.");
						}
					} else {
						// Too few points: nothing is sent and state stays at 2 from connect().
						pointStatus = 2;
						parseResponse(result);
					}
				}
			} else {
				state = 4;
				System.out.println("server connect fail!!");
			}
			System.out.println("socket : close !!!!!!!!   state ? " + state);
		} catch (Exception exc) {
			// Also covers a null reply from readResponse(), since calling equals on it throws, and
			// a balance that is not a number.
			state = 4;
			System.out.println("run exception : " + exc);
		}
	}

	/**
	 * Only opens the first request; its reply is read by run(). Returns false and sets state 4 if
	 * opening throws.
	 */
	private boolean connect() {
		switch (mode) {
			case 0:
			case 1:
				System.out.println("connectToServer() ===> rank");
				break;
			case 2:
				System.out.println("connectToServer() ===> point");
		}

		try {
			state = 2;
			pointStatus = 0;

			if (mode == 0) {
				open(new StringBuffer("http://rank.example/sports/d/member/rank_check.php?flag=reg&uid=NULLGWDOCOMO&gcode=122&score=").append(score).append("&rankcode=").append(rankCode).toString());
			} else if (mode == 1) {
				open(new StringBuffer("http://rank.example/sports/d/member/rank_check.php?flag=list&uid=NULLGWDOCOMO&gcode=122&srank=1&rankcnt=5&rankcode=").append(rankCode).toString());
			} else {
				open("http://rank.example/sports/d/member/rank_check.php?flag=point&uid=NULLGWDOCOMO&gcode=122");
			}
			return true;
		} catch (Exception exc) {
			state = 4;
			return false;
		}
	}

	/**
	 * Opens the request. The property rank.server, when set, stands in for http://rank.example.
	 */
	private void open(String url) throws IOException {
		String server = System.getProperty("rank.server");
		if (server != null) {
			url = server + url.substring("http://rank.example".length());
		}
		connection = (HttpConnection) Connector.open(url);
	}

	/**
	 * Reads the open request and closes it.
	 * Returns null if reading fails.
	 */
	private String readResponse() {
		String response = null;
		try {
			InputStream input = connection.openInputStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			int ch;
			while ((ch = input.read()) >= 0) {
				buffer.write(ch);
			}
			input.close();
			connection.close();

			// Bytes are decoded with the platform's default character encoding.
			response = new String(buffer.toByteArray());
		} catch (Exception exc) {
			System.out.println("readHttpStream exp : " + exc);
		}
		return response;
	}
}
