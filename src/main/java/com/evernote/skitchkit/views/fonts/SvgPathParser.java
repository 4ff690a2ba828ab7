package com.evernote.skitchkit.views.fonts;

import com.evernote.skitchkit.models.SkitchDomPoint;
import com.evernote.skitchkit.views.PathBuilder;

import java.util.LinkedList;
import java.util.List;

/**
 * Parses simple SVG paths into PDF path commands.
 */
public final class SvgPathParser extends PathBuilder {

	/**
	 * Returns a list of pdf commands corresponding to the
	 * paths currently stored in this builder.
	 *
	 * @return A list of PathCommand objects.
	 */
	public List<PathCommand> parse() {
		return parseCommands(this.toString());
	}

	/**
	 * Parses a command list based on an SVG command
	 * string.
	 *
	 * @param svgPath The path string. Only supports lineto, moveto, closepath, curve.
	 *
	 * @return A list of PathCommand objects, or null if the path is null.
	 */
	private List<PathCommand> parseCommands(final String svgPath) {
		// The builder is reset before parsing, so each parse starts from a clean state.
		reset();
		parsePosition = 0;
		if (svgPath == null) {
			return null;
		}
		List<PathCommand> commands = new LinkedList<PathCommand>();
		int length = svgPath.length();
		while (parsePosition < length) {
			// Spaces and commas between commands are skipped; trailing separators end the loop.
			while (parsePosition < length &&
					(svgPath.charAt(parsePosition) == ' ' || svgPath.charAt(parsePosition) == ',')) {
				++parsePosition;
			}
			if (parsePosition >= length) {
				return commands;
			}

			List<SkitchDomPoint> points = new LinkedList<SkitchDomPoint>();
			// Unknown command letters are consumed and dropped, and their numbers are then read as
			// further command characters.
			char commandChar = svgPath.charAt(parsePosition++);
			switch (commandChar) {
			// Only absolute uppercase M, L and C are handled, while close path takes both cases.
			case 'M': // moveto
				// Java evaluates arguments left to right, so the first number read is x and the
				// second is y.
				points.add(new SkitchDomPoint(parseNumber(svgPath), parseNumber(svgPath)));
				commands.add(new MoveToCommand(points));
				break;
			case 'L': // lineto
				points.add(new SkitchDomPoint(parseNumber(svgPath), parseNumber(svgPath)));
				commands.add(new LineToCommand(points));
				break;
			case 'C': // curveto
				points.add(new SkitchDomPoint(parseNumber(svgPath), parseNumber(svgPath)));
				points.add(new SkitchDomPoint(parseNumber(svgPath), parseNumber(svgPath)));
				// A cubic curve reads three points, two control points followed by the end point,
				// six numbers in all.
				points.add(new SkitchDomPoint(parseNumber(svgPath), parseNumber(svgPath)));
				commands.add(new CubicToCommand(points));
				break;
			case 'Z': // closepath
			case 'z':
				commands.add(new ClosePathCommand());
				break;
			default: break;
			}
		}
		return commands;
	}
}
