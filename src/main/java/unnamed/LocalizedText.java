/*
 * Holds the game's on-screen text as constant tables in two languages. Each table is indexed by
 * language, with English at 0 and Vietnamese at 1, so one language index picks out a whole set of
 * labels. Most tables are String pairs. menuLabels, yesCharLabels and noCharLabels hold char
 * arrays instead.
 */
package unnamed;

public final class LocalizedText
{
	/**
	 * Indexed [language][entry]. Both rows list eight entries in the same order, so one entry
	 * index finds the matching label in either language. Slot 3 breaks the pattern: in the second
	 * row it spells English, and in the first row it is the only entry with non-ASCII letters.
	 * That slot shows the other language's name rather than a translation.
	 */
	public static final char[][][] menuLabels = {
		{
			/* English */
			{'C', 'o', 'n', 't', 'i', 'n', 'u', 'e'},
			{'N', 'e', 'w', ' ', 'g', 'a', 'm', 'e'},
			{'R', 'e', '-', 'p', 'l', 'a', 'y'},
			{'T', 'i', '\u1ebf', 'n', 'g', ' ', 'V', 'i', '\u1ec7', 't'},
			{'F', 'r', 'e', 'e', ' ', 'g', 'a', 'm', 'e'},
			{'G', 'u', 'i', 'd', 'e'},
			{'Q', 'u', 'i', 't'},
			{'S', 'e', 'l', 'e', 'c', 't', ' ', 'l', 'e', 'v', 'e', 'l'}
		},
		{
			/* Vietnamese */
			{'T', 'i', '\u1ebf', 'p', ' ', 't', '\u1ee5', 'c'},
			{'C', 'h', '\u01a1', 'i', ' ', 'm', '\u1edb', 'i'},
			{'C', 'h', '\u01a1', 'i', ' ', 'l', '\u1ea1', 'i'},
			{'E', 'n', 'g', 'l', 'i', 's', 'h'},
			{'G', 'a', 'm', 'e', ' ', 'm', 'i', '\u1ec5', 'n', ' ', 'p', 'h', '\u00ed'},
			{'H', '\u01b0', '\u1edb', 'n', 'g', ' ', 'd', '\u1eab', 'n'},
			{'T', 'h', 'o', '\u00e1', 't'},
			{'C', 'h', '\u1ecd', 'n', ' ', 'b', '\u00e0', 'i'}
		}
	};
	/**
	 * Flat arrays like this one are read with the language index alone. The colorLabels table that
	 * follows is nested the other way, [option][language], with rows for wall, roof and message
	 * colour in that order.
	 */
	public static final String[] optionsTitles = {
		"Appearance",
		"T\u00f9y ch\u1ecdn"
	};
	
	/* each entry: English, Vietnamese */
	public static final String[][] colorLabels = {
		{
			"Wall color",
			"M\u00e0u t\u01b0\u1eddng"
		},
		{
			"Roof color",
			"M\u00e0u m\u00e1i nh\u00e0"
		},
		{
			"Message color",
			"M\u00e0u ch\u1eef"
		}
	};
	
	/**
	 * The message names key 8, the same key that advancedOptions shows. If one changes, the other
	 * must change with it or the tip will point at the wrong key.
	 */
	public static final String[] tipMessages = {
		"You've bought more than four items, "
			+ "now you can change the color of messages and wall/rooftop style. "
			+ "Press 8 to open.",
		"B\u1ea1n \u0111\u00e3 mua nhi\u1ec1u h\u01a1n 4 \u0111\u1ed3 v\u1eadt, " +
		"b\u00e2y gi\u1edd b\u1ea1n c\u00f3 th\u1ec3 thay \u0111\u1ed5i " +
		"m\u00e0u s\u1eafc c\u00e1c th\u00f4ng b\u00e1o v\u00e0 " +
		"c\u00e1c ki\u1ec3u t\u01b0\u1eddng/m\u00e1i nh\u00e0. " +
		"\u1ea4n 8 \u0111\u1ec3 thay \u0111\u1ed5i."
	};
	
	public static final String[] plantShopTips = {
		"Press soft-left key to go to plant shop, right-soft key to go to item soft",
		"\u1ea4n ph\u00edm tr\u00e1i \u0111\u1ec3 mua c\u00e2y, ph\u00edm ph\u1ea3i \u0111\u1ec3 mua item"
	};
	
	public static final String[] changeNotices = {
		"The changes is applied to the next time.",
		"C\u00e1c thay \u0111\u1ed5i s\u1ebd \u0111\u01b0\u1ee3c th\u1ef1c hi\u1ec7n \u1edf l\u1ea7n ch\u1ea1y sau."
	};
	
	static {
		/* built but never used */
		final String[] preparingTexts = {
			/* English */
			"Preparing...",
			/* Vietnamese */
			"Chu\u1ea9n b\u1ecb..."
		};
	}
	
	public static final String[] congratulationTitles = {
		/* English */
		"Congratulation!",
		/* Vietnamese */
		"Ch\u00fac m\u1eebng!"
	};
	
	public static final String[] levelPassedTexts = {
		/* English */
		"You've passed a level",
		/* Vietnamese */
		"B\u1ea1n \u0111\u00e3 qua m\u00e0n"
	};
	
	public static final String[] lostTexts = {
		/* English */
		"You lost",
		/* Vietnamese */
		"B\u1ea1n \u0111\u00e3 thua"
	};
	
	public static final String[] choosePlantTexts = {
		/* English */
		"Choose plants",
		/* Vietnamese */
		"Ch\u1ecdn c\u00e2y"
	};
	
	public static final String[] itemShopTitles = {
		/* English */
		"Item shop",
		/* Vietnamese */
		"Mua \u0111\u1ed3"
	};
	
	public static final String[] plantShopTitles = {
		/* English */
		"Plant shop",
		/* Vietnamese */
		"Mua c\u00e2y"
	};
	
	public static final String[] stageTitles = {
		/* English */
		"Stage",
		/* Vietnamese */
		"B\u00e0n"
	};
	
	public static final String[] loadingTexts = {
		/* English */
		"Loading data",
		/* Vietnamese */
		"\u0110ang n\u1ea1p d\u1eef li\u1ec7u"
	};
	
	public static final String[] alertTitles = {
		/* English */
		"ALERT",
		/* Vietnamese */
		"B\u00c1O \u0110\u1ed8NG"
	};
	
	public static final String[] backToMenuTexts = {
		/* English */
		"Back to menu?",
		/* Vietnamese */
		"V\u1ec1 m\u00e0n h\u00ecnh ch\u1ecdn?"
	};
	
	public static final String[] yesTexts = {
		/* English */
		"Yes",
		/* Vietnamese */
		"Ch\u1ea5p nh\u1eadn"
	};
	
	public static final String[] nopeTexts = {
		/* English */
		"Nope",
		/* Vietnamese */
		"Kh\u00f4ng"
	};
	
	/**
	 * The leading digit is the key that is pressed, so both languages keep the same "0 - " prefix
	 * and only the words after it differ.
	 */
	public static final String[] backMenuOptions = {
		/* English */
		"0 - Back to menu",
		/* Vietnamese */
		"0 - V\u1ec1 menu"
	};
	
	public static final String[] advancedOptions = {
		/* English */
		"8 - Advanced option",
		/* Vietnamese */
		"8 - T\u00f9y ch\u1ecdn"
	};
	
	public static final String[] giftReceivedTexts = {
		/* English */
		"You've got:",
		/* Vietnamese */
		"B\u1ea1n \u0111\u01b0\u1ee3c t\u1eb7ng:"
	};
	
	public static final String[] giftTitles = {
		/* English */
		"Gift",
		/* Vietnamese */
		"Qu\u00e0 t\u1eb7ng"
	};
	
	public static final String[] plantSlotTitles = {
		/* English */
		"Plant slot",
		/* Vietnamese */
		"\u00d4 tr\u1ed3ng c\u00e2y"
	};
	
	public static final String[] laterStageNotices = {
		/* English */
		"Avaiable at later stages.",
		/* Vietnamese */
		"Xu\u1ea5t hi\u1ec7n \u1edf c\u00e1c b\u00e0n v\u1ec1 sau."
	};
	
	/**
	 * Ends with a space, and purchaseMoreTexts starts with a period. Further text can then sit
	 * between the two when they are joined.
	 */
	public static final String[] outOfQuantityTexts = {
		/* English */
		"Plant is out of quantity: ",
		/* Vietnamese */
		"V\u01b0\u1eddn nh\u00e0 b\u1ea1n \u0111\u00e3 h\u1ebft "
	};
	
	public static final String[] purchaseMoreTexts = {
		/* English */
		". Purchase more?",
		/* Vietnamese */
		". V\u00e0o c\u1eeda h\u00e0ng \u0111\u1ec3 mua th\u00eam nh\u00e9?"
	};
	
	/**
	 * Char-array form of a yes label. The English word here differs from yesTexts, but the
	 * Vietnamese entry matches it, so the two tables are not interchangeable for English.
	 */
	public static final char[][] yesCharLabels = {
		/* English */
		{'Y', 'e', 'a', 'h'},
		/* Vietnamese */
		{'C', 'h', '\u1ea5', 'p', ' ', 'n', 'h', '\u1ead', 'n'}
	};
	
	/**
	 * Char-array form of a no label. It has the same words as nopeTexts in both languages.
	 */
	public static final char[][] noCharLabels = {
		/* English */
		{'N', 'o', 'p', 'e'},
		/* Vietnamese */
		{'K', 'h', '\u00f4', 'n', 'g'}
	};
	
	/**
	 * The constructor is private and only calls super(), so no instance is ever made and every
	 * field is reached statically.
	 */
	private LocalizedText() {
		super();
	}
}
